package com.fenvolia.taskerm.util;

import android.os.Build;

/**
 * Phone calls as the platform reports them.
 */
public final class PhoneUtil {
    private PhoneUtil() {
    }

    /** From Android 9 a hidden caller's number comes as null, which the app shows as "0". */
    public static boolean shouldMapNullNumber() {
        return Build.VERSION.SDK_INT >= 28;
    }
}
