/*
 * Offers the stored phone numbers as choices, read from the phone data rows through the inherited
 * query helper.
 */
package com.fenvolia.taskerm.profile;

import android.app.Activity;
import android.provider.ContactsContract;

import io.reactivex.Single;

import java.util.Map;

// The phone numbers of the contacts, labelled with their names.
final class ContactNumberDialogProvider extends ChoiceDialogProvider {
    public static final ContactNumberDialogProvider INSTANCE = new ContactNumberDialogProvider();

    @Override
    Single<Map<String, String>> loadChoices(Activity activity) {
        // NUMBER is the value column, with name and number given as the label columns; each row is
        // one number, so a contact with two numbers gives two choices.
        return Single.just(query(activity, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER));
    }
}
