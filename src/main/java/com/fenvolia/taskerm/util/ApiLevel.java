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

    public static boolean isBelowNougat() {
        return Build.VERSION.SDK_INT < 24;
    }

    public static boolean isBelowR() {
        return Build.VERSION.SDK_INT < 30;
    }

    /** Android 7.1 lists the tether interfaces that can be used. */
    public static boolean checkAvailableTethers() {
        return Build.VERSION.SDK_INT >= 25;
    }

    /** From Android 5 a transparent status icon shows as a white square, so another is used. */
    public static boolean useAltStatusIcon() {
        return Build.VERSION.SDK_INT >= 21;
    }

    /** The monitor's notification shows its text in the big-text style from Android 4.1. */
    public static boolean useBigTextLayout() {
        return Build.VERSION.SDK_INT >= 16;
    }

    /** From Android 7 the plain layout already wraps long text. */
    public static boolean skipsBigTextLayout() {
        return Build.VERSION.SDK_INT >= 24;
    }
}
