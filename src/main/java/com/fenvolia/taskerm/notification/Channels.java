/*
 * Checks only the running SDK level, 26 being Android 8, so callers know the channel APIs exist.
 */
package com.fenvolia.taskerm.notification;

import android.content.Context;
import android.os.Build;

/**
 * Notification channels exist from Android 8.
 */
public final class Channels {
    private Channels() {
    }

    public static boolean isSupported(Context context) {
        return Build.VERSION.SDK_INT >= 26;
    }
}
