/*
 * Tells whether the keyguard reports the device as locked; when no KeyguardManager is available,
 * the device counts as unlocked.
 */
package net.ixletro.android.taskerm;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * The device's lock state.
 */
public final class LockUtil {
    private LockUtil() {
    }

    public static boolean isLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }
}
