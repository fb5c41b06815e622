package net.ixletro.android.taskerm;

import android.os.Build;

/**
 * The interruption filter (do not disturb), from Android 6.
 */
public final class InterruptionFilterUtil {
    private InterruptionFilterUtil() {
    }

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= 23;
    }
}
