package com.fenvolia.taskerm.util;

import android.os.Build;

/**
 * The Android version the app runs on.
 */
public final class AndroidVersion {
    private AndroidVersion() {
    }

    public static boolean isAtLeastS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }
}
