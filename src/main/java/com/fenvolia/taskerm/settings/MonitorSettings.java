package com.fenvolia.taskerm.settings;

import android.content.Context;

import net.ixletro.android.taskerm.AndroidUtil;

/**
 * The monitor's display settings.
 */
public final class MonitorSettings {
    private MonitorSettings() {
    }

    /** Whether the notification says how many profiles exist when none is active (preference "mExCount"). */
    public static boolean showExistingProfileCount(Context context) {
        return AndroidUtil.getPrefs(context).getBoolean("mExCount", false);
    }
}
