package com.fenvolia.taskerm.util;

import android.os.Build;

/**
 * What the platform itself does for the app's notifications.
 */
public final class Platform {
    private Platform() {
    }

    /** PendingIntentFlags.adjust, as parts of the monitor call it. */
    public static int pendingIntentFlags(int flags) {
        return PendingIntentFlags.adjust(flags);
    }

    /** From Android 11 the network type comes with its display info (5G among it). */
    public static boolean hasNewNetworkApi() {
        return Build.VERSION.SDK_INT >= 30;
    }

    /** From Android 10 states that read the device's surroundings need the location permission. */
    public static boolean needsExtraPermission() {
        return Build.VERSION.SDK_INT >= 29;
    }

    /** From Android 7 the plain layout already wraps long text. */
    public static boolean skipsBigTextLayout() {
        return Build.VERSION.SDK_INT >= 24;
    }
}
