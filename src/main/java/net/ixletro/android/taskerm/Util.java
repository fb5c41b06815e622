/*
 * Static pass-throughs to Arrays, String.format and AndroidUtil; the class holds no state and
 * cannot be instantiated.
 */
package net.ixletro.android.taskerm;

import java.util.Arrays;

/**
 * Small helpers of the monitor's notification.
 */
public final class Util {
    private Util() {
    }

    public static boolean[] copyOf(boolean[] a) {
        // Same length, so the copy can change without touching a.
        return Arrays.copyOf(a, a.length);
    }

    public static String format(String format, Object[] args) {
        return String.format(format, args);
    }

    public static int getSdkVersion() {
        return AndroidUtil.getSdkVersion();
    }
}
