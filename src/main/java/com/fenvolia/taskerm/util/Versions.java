package com.fenvolia.taskerm.util;

import android.os.Build;

/**
 * How the monitor's notification looks on each platform version.
 */
public final class Versions {
    private Versions() {
    }

    /** From Android 5 a transparent status icon shows as a white square, so another is used. */
    public static boolean useAltStatusIcon() {
        return Build.VERSION.SDK_INT >= 21;
    }

    /** The text shows in the big-text style from Android 4.1. */
    public static boolean useBigTextLayout() {
        return Build.VERSION.SDK_INT >= 16;
    }
}
