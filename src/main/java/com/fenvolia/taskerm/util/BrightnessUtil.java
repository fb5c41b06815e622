package com.fenvolia.taskerm.util;

/**
 * The screen brightness setting's range.
 */
public final class BrightnessUtil {
    private BrightnessUtil() {
    }

    public static int getMax() {
        return 255;
    }
}
