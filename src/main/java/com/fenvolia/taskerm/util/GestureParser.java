package com.fenvolia.taskerm.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app and what the licence check keeps outside its cache.
 */
public final class GestureParser {
    private static final String LAST_LICENSED_TIME = "lastLicensedTime";

    private GestureParser() {
    }

    public static TaskerApp getTaskerApp(Context context) {
        return (TaskerApp) context.getApplicationContext();
    }

    /** No build of this app is spared the licence check. */
    public static boolean isLicenseCheckExempt(TaskerApp app) {
        return false;
    }

    public static boolean isLicenseCheckExempt(Context context) {
        return isLicenseCheckExempt(getTaskerApp(context));
    }

    /** When the licence server last answered Licensed, in milliseconds; 0 if it never did. */
    public static long getLastLicensedTime(Context context) {
        return preferences(context).getLong(LAST_LICENSED_TIME, 0);
    }

    public static void setLastLicensedTime(Context context, Long time) {
        preferences(context).edit().putLong(LAST_LICENSED_TIME, time).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }
}
