/*
 * Keeps a comma-separated list of up to KEEP recently used state codes in the shortcuts
 * preferences, newest first, with each code listed once.
 */
package com.fenvolia.taskerm.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The states the user picks, most recent first, for shortcuts to them.
 */
public final class ShortcutUtil {
    private static final int KEEP = 5;

    private ShortcutUtil() {
    }

    public static void recordStateUse(Context context, int code) {
        SharedPreferences prefs = context.getSharedPreferences("shortcuts", Context.MODE_PRIVATE);
        StringBuilder recent = new StringBuilder(String.valueOf(code));
        int kept = 1;
        for (String c : prefs.getString("states", "").split(",")) {
            // Example: stored 3,7,5, recording 7 gives 7,3,5; an empty store splits to one empty
            // part, which is skipped.
            if (kept == KEEP || c.isEmpty() || c.equals(String.valueOf(code))) continue;
            recent.append(',').append(c);
            kept++;
        }
        prefs.edit().putString("states", recent.toString()).apply();
    }
}
