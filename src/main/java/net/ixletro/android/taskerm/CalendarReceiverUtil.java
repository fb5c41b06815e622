package net.ixletro.android.taskerm;

import android.content.Context;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's wake locks, by tag: partial ones that keep the CPU running while work is handed on,
 * and full ones that also keep the screen on. Acquiring a tag that is held does nothing.
 */
public final class CalendarReceiverUtil {
    private CalendarReceiverUtil() {
    }

    private static final Map<String, PowerManager.WakeLock> locks = new HashMap<>();
    private static final Map<String, PowerManager.WakeLock> fullLocks = new HashMap<>();

    private static synchronized void acquire(Context context, String tag, Map<String, PowerManager.WakeLock> into, int level) {
        if (into.containsKey(tag)) return;
        PowerManager pm = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock lock = pm.newWakeLock(level, "Tasker:" + tag);
        lock.setReferenceCounted(false);
        lock.acquire();
        into.put(tag, lock);
    }

    public static void acquire(Context context, String tag) {
        acquire(context, tag, locks, PowerManager.PARTIAL_WAKE_LOCK);
    }

    /** A partial lock, or a full one (screen on too) when full. */
    public static void acquire(Context context, String tag, boolean full, boolean unused) {
        if (full) acquireFull(context, tag);
        else acquire(context, tag);
    }

    @SuppressWarnings("deprecation")
    public static void acquireFull(Context context, String tag) {
        acquire(context, tag, fullLocks, PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP);
    }

    /** Releases the tag's lock, partial or full. */
    public static synchronized void release(Context context, String tag) {
        for (Map<String, PowerManager.WakeLock> m : new Map[]{locks, fullLocks}) {
            PowerManager.WakeLock lock = m.remove(tag);
            if (lock != null && lock.isHeld()) lock.release();
        }
    }

    public static synchronized boolean isHeld(String tag) {
        return locks.containsKey(tag) || fullLocks.containsKey(tag);
    }

    public static synchronized boolean isFullHeld(String tag) {
        return fullLocks.containsKey(tag);
    }

    // ---- names parts of the monitor use for the members above

    public static void onObserverDone(Context context, String tag) {
        release(context, tag);
    }

    public static boolean isWakeLockHeld(String tag) {
        return isHeld(tag);
    }
}
