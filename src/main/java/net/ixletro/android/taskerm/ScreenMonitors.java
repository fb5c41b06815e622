package net.ixletro.android.taskerm;

import android.content.Context;

/**
 * Whether the monitors may start again when the screen comes on: not while the keyguard is up.
 */
public final class ScreenMonitors {
    private ScreenMonitors() {
    }

    public static boolean canStart(Context context) {
        return !ScreenUtil.isLocked(context);
    }
}
