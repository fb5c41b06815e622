/*
 * Keeps the history as one comma-separated string under the key "recent": track reads it through
 * getRecent, moves the code to the front and writes the list back.
 */
package com.fenvolia.taskerm.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * The action types used lately, most recent first, kept in the preferences file "actiontracker".
 */
public final class ActionTracker {
    private static final int KEEP = 10;

    private ActionTracker() {
    }

    public static void track(Context context, int code) {
        List<Integer> recent = getRecent(context);
        // This removes by value, not by index, so a repeated code moves to the front instead of
        // appearing twice.
        recent.remove(Integer.valueOf(code));
        recent.add(0, code);
        StringBuilder sb = new StringBuilder();
        // Writes at most KEEP codes: for example, stored 3,5,7 and track(5) give 5,3,7.
        for (int i = 0; i < Math.min(KEEP, recent.size()); i++) sb.append(i == 0 ? "" : ",").append(recent.get(i));
        prefs(context).edit().putString("recent", sb.toString()).apply();
    }

    public static List<Integer> getRecent(Context context) {
        List<Integer> recent = new ArrayList<>();
        for (String s : prefs(context).getString("recent", "").split(",")) if (!s.isEmpty()) recent.add(Integer.valueOf(s));
        return recent;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("actiontracker", Context.MODE_PRIVATE);
    }
}
