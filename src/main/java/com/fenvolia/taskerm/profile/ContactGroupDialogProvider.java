/*
 * Offers the contacts' display names together with the contact groups' titles, each read through
 * the inherited query helper.
 */
package com.fenvolia.taskerm.profile;

import android.app.Activity;
import android.provider.ContactsContract;

import io.reactivex.Single;

import java.util.Map;

// The names of the contacts, then the titles of the contact groups.
final class ContactGroupDialogProvider extends ChoiceDialogProvider {
    public static final ContactGroupDialogProvider INSTANCE = new ContactGroupDialogProvider();

    @Override
    Single<Map<String, String>> loadChoices(Activity activity) {
        // Contacts are read first and groups added after.
        Map<String, String> choices = query(activity, ContactsContract.Contacts.CONTENT_URI, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.DISPLAY_NAME);
        // Each title is both value and label, so a group titled like a contact lands on that
        // contact's key and is listed once.
        choices.putAll(query(activity, ContactsContract.Groups.CONTENT_URI, ContactsContract.Groups.TITLE, ContactsContract.Groups.TITLE));
        return Single.just(choices);
    }
}
