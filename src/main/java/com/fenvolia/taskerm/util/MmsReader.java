package com.fenvolia.taskerm.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads the text of an MMS message from the system's message store.
 */
public final class MmsReader {
    private MmsReader() {
    }

    /** The text parts of MMS id joined by new lines; "" when there are none. */
    public static String read(Context context, int id) {
        StringBuilder text = new StringBuilder();
        try (Cursor c = context.getContentResolver().query(Uri.parse("content://mms/part"), new String[]{"text"},
                "mid = ? AND ct = ?", new String[]{String.valueOf(id), "text/plain"}, null)) {
            while (c != null && c.moveToNext()) text.append(text.length() > 0 ? "\n" : "").append(c.getString(0));
        } catch (RuntimeException e) {
            net.ixletro.android.taskerm.Logger.warn("MmsReader", "read " + id + ": " + e);
        }
        return text.toString();
    }
}
