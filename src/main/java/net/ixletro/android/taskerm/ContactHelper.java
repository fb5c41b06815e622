package net.ixletro.android.taskerm;

import android.content.Context;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.widget.EditText;

/**
 * Picks a contact into a text field.
 */
public final class ContactHelper {
    static final int REQUEST = 40;

    /** What handleResult writes: the name, the number, or the number's digits only. */
    static final int NAME = 0, NUMBER = 1, DIGITS = 2;

    private ContactHelper() {
    }

    /** Starts the contact picker; returns whether it started. */
    public static boolean pick(Activity activity, EditText field, boolean unused) {
        try {
            activity.startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI), REQUEST);
            return true;
        } catch (RuntimeException e) {
            Logger.warn("ContactHelper", "no picker: " + e);
            return false;
        }
    }

    public static boolean isContactRequest(int requestCode) {
        return requestCode == REQUEST;
    }

    /**
     * Writes the picked contact's name or number (by what) into field. Returns false when it
     * could not be read; a cancelled pick is no failure.
     */
    public static boolean handleResult(int requestCode, int resultCode, Intent data, ContentResolver resolver, EditText field, int what, boolean unused) {
        if (resultCode != Activity.RESULT_OK) return true;
        if (data == null || data.getData() == null) return false;
        String column = what == NAME ? ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME : ContactsContract.CommonDataKinds.Phone.NUMBER;
        try (Cursor c = resolver.query(data.getData(), new String[]{column}, null, null, null)) {
            if (c == null || !c.moveToFirst()) return false;
            String value = c.getString(0);
            field.setText(what == DIGITS ? value.replaceAll("[^+0-9]", "") : value);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** A contact's field (a column of PhoneLookup, e.g. "display_name") for a phone number, null when none. */
    public static String lookupField(Context context, String number, String field) {
        if (number == null || number.isEmpty()) return null;
        android.net.Uri uri = android.net.Uri.withAppendedPath(android.provider.ContactsContract.PhoneLookup.CONTENT_FILTER_URI, android.net.Uri.encode(number));
        try (android.database.Cursor c = context.getContentResolver().query(uri, new String[]{field}, null, null, null)) {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

}
