package net.ixletro.android.taskerm;

import android.content.Intent;
import android.os.Bundle;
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

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }

    public static void error(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }

    // ---- the monitor's forms

    /** Whether debug logging is on (Android's log level for the tag "M"). */
    public static boolean isLoggingEnabled() {
        return Log.isLoggable("M", Log.DEBUG);
    }

    /** A message that the log keeps even while logging is off when always is set. */
    public static void log(String tag, String message, boolean always) {
        Log.d(tag, message);
    }

    public static void trace(String tag, String message) {
        Log.v(tag, message);
    }

    public static void debug(String tag, String message, Throwable t) {
        Log.d(tag, message, t);
    }

    public static void info(String tag, String message, Throwable t) {
        Log.i(tag, message, t);
    }

    public static void warn(String tag, String message, Throwable t) {
        Log.w(tag, message, t);
    }

    /** An intent with its action, data and extras. */
    public static void logIntent(String tag, Intent intent) {
        Log.d(tag, intent.toUri(0));
    }

    /** A bundle's keys and values. */
    public static void dumpBundle(String label, Bundle bundle) {
        if (bundle == null) Log.d("M", label + ": null");
        else for (String key : bundle.keySet()) Log.d("M", label + ": " + key + "=" + bundle.get(key));
    }
}
