/*
 * Offers the contacts' display names as choices, with the display-name column passed both as value
 * and as label to the inherited query helper.
 */
package com.fenvolia.taskerm.profile;

import android.app.Activity;
import android.provider.ContactsContract;

import io.reactivex.Single;

import java.util.Map;

// The names of the contacts.
final class ContactDialogProvider extends ChoiceDialogProvider {
    public static final ContactDialogProvider INSTANCE = new ContactDialogProvider();

    @Override
    Single<Map<String, String>> loadChoices(Activity activity) {
        // Single.just receives a finished map, so the query runs when loadChoices is called, not
        // on subscription.
        return Single.just(query(activity, ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.DISPLAY_NAME));
    }
}
