/*
 * Compares the running API level with fixed thresholds: below 24 (Nougat) and below 30 (R).
 */
package com.fenvolia.taskerm.util;

import android.os.Build;

/**
 * Telephony by platform version.
 */
public final class SdkLevels {
    private SdkLevels() {
    }

    public static boolean isBelowNougat() {
        return Build.VERSION.SDK_INT < 24;
    }

    public static boolean isBelowR() {
        return Build.VERSION.SDK_INT < 30;
    }
}
