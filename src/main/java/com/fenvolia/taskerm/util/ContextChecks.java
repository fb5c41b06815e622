package com.fenvolia.taskerm.util;

import android.content.Context;

import net.ixletro.android.taskerm.AndroidUtil;

/**
 * Settings the monitor checks before it acts on some broadcasts.
 */
public final class ContextChecks {
    private ContextChecks() {
    }

    /** Whether the user paused app detection (preference "appDetectPause"). */
    public static boolean isAppDetectionPaused(Context context) {
        return AndroidUtil.getPrefs(context).getBoolean("appDetectPause", false);
    }

    /** Whether plugging in the charger refreshes the states (preference "chargeRefresh"). */
    public static boolean handlesChargingEvents(Context context) {
        return AndroidUtil.getPrefs(context).getBoolean("chargeRefresh", false);
    }

    /** Records when the device booted. */
    public static void onBootCompleted(Context context, Object unused) {
        AndroidUtil.getPrefs(context).edit().putLong("bootTime", System.currentTimeMillis()).apply();
    }
}
