package com.fenvolia.taskerm.util;

import android.os.Build;

/**
 * What the device's API level allows.
 */
public final class SdkVersion {
    public static final Companion Companion = new Companion();

    private SdkVersion() {
    }

    public static final class Companion {
        private Companion() {
        }

        public final boolean isAtLeast(int apiLevel) {
            return Build.VERSION.SDK_INT >= apiLevel;
        }

        // The time zone picker lists java.time's zone ids, which came with API 26.
        public final boolean isTimeZonePickerUnsupported() {
            return !isAtLeast(Build.VERSION_CODES.O);
        }
    }
}
