package net.ixletro.android.taskerm;

import android.content.Context;

/**
 * Work that holds a wake lock for a while, so what it starts can finish with the screen off.
 */
public final class TimedRunnable {
    private TimedRunnable() {
    }

    /** Holds the "Timed" wake lock for millis milliseconds. */
    public static Runnable create(Context context, long millis) {
        return () -> {
            CalendarReceiverUtil.acquire(context, "Timed");
            new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(() -> CalendarReceiverUtil.release(context, "Timed"), millis);
        };
    }
}
