package com.fenvolia.taskerm.util;

import android.os.Build;

/**
 * What the device's Android version allows.
 */
public final class ApiLevel {
    private ApiLevel() {
    }

    /** Whether the device is older than api. */
    public static boolean isUnsupported(int api) {
        return Build.VERSION.SDK_INT < api;
    }

    /** Android 10 and later. */
    public static boolean isRecent() {
        return Build.VERSION.SDK_INT >= 29;
    }

    public static boolean isBelowPie() {
        return Build.VERSION.SDK_INT < 28;
    }

    /** The app dock can't be toggled from Android 12 on. */
    public static boolean isDockToggleUnsupported() {
        return Build.VERSION.SDK_INT >= 31;
    }

    /** Notifications need a channel (category) from Android 8 on. */
    public static boolean needsNotificationCategory() {
        return Build.VERSION.SDK_INT >= 26;
    }

    /** Until Android 8 the activity manager lists other apps' running services. */
    public static boolean canGetRunningServices() {
        return Build.VERSION.SDK_INT < 26;
    }
}
