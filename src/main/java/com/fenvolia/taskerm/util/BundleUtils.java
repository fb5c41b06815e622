package com.fenvolia.taskerm.util;

import android.os.Bundle;

/**
 * Extras as the monitor passes them on.
 */
public final class BundleUtils {
    private BundleUtils() {
    }

    /** A copy of the extras with those a sender wrapped under "wrapped" put back in place; never null. */
    public static Bundle restore(Bundle extras) {
        Bundle out = extras == null ? new Bundle() : new Bundle(extras);
        Bundle wrapped = out.getBundle("wrapped");
        if (wrapped != null) {
            out.remove("wrapped");
            out.putAll(wrapped);
        }
        return out;
    }
}
