package net.ixletro.android.taskerm;

import android.util.Log;

/**
 * The app's log.
 */
public final class Logger {
    private Logger() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
