package com.fenvolia.taskerm.util;

import android.content.Context;

import net.ixletro.android.taskerm.AndroidUtil;

/**
 * Whether the device's boot has completed since the app's process started: set by the boot
 * broadcast, cleared when the monitor starts on its own.
 */
public final class BootState {
    private BootState() {
    }

    public static void store(Context context, boolean completed) {
        AndroidUtil.getPrefs(context).edit().putBoolean("bootCompleted", completed).apply();
    }

    public static boolean isBootCompleted(Context context) {
        return AndroidUtil.getPrefs(context).getBoolean("bootCompleted", false);
    }
}
