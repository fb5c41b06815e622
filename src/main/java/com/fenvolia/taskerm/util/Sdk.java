package com.fenvolia.taskerm.util;

import android.os.Build;

/**
 * Tethering as the platform reports it.
 */
public final class Sdk {
    private Sdk() {
    }

    /** Android 7.1 lists the tether interfaces that can be used. */
    public static boolean checkAvailableTethers() {
        return Build.VERSION.SDK_INT >= 25;
    }
}
