package com.fenvolia.taskerm.util;

/**
 * The clock, and waiting on it.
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
}
