package net.ixletro.android.taskerm;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * The keyguard (lock screen).
 */
public final class ScreenUtil {
    private ScreenUtil() {
    }

    private static KeyguardManager keyguard(Context context) {
        return (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    }

    public static boolean hasKeyguardManager(Context context) {
        return keyguard(context) != null;
    }

    /** Whether the lock screen is showing. */
    public static boolean isLocked(Context context) {
        KeyguardManager km = keyguard(context);
        return km != null && km.isKeyguardLocked();
    }

    /** Whether the lock screen shows, for the monitor's snapshot of the keyguard setting (the app's context). */
    public static boolean isKeyguardOn() {
        return isLocked(com.fenvolia.taskerm.util.TaskerApp.get());
    }
}
