package com.fenvolia.taskerm.util;

import android.app.PendingIntent;
import android.os.Build;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The clock, and waiting on it; PendingIntent flags; a set for many threads.
 */
public final class PendingIntentFlags {
    private PendingIntentFlags() {
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /** Blocks the calling thread for that many seconds. */
    public static void sleep(long seconds) {
        try {
            Thread.sleep(seconds * 1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The flags with FLAG_IMMUTABLE added, which Android 12 requires unless FLAG_MUTABLE is set. */
    public static int adjust(int flags) {
        return Build.VERSION.SDK_INT >= 23 && (flags & PendingIntent.FLAG_MUTABLE) == 0 ? flags | PendingIntent.FLAG_IMMUTABLE : flags;
    }

    /** Blocks the calling thread for that many milliseconds. */
    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static Set<Integer> newSet() {
        return Collections.newSetFromMap(new ConcurrentHashMap<>());
    }
}
