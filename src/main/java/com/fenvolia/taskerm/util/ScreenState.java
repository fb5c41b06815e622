/*
 * Asks PowerManager on every call whether the device is interactive, so nothing is cached between
 * calls.
 */
package com.fenvolia.taskerm.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * Whether the screen is on.
 */
public class ScreenState {
    private final Context context;

    public ScreenState(Context context) {
        this.context = context;
    }

    public boolean isOn() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Without a power service the screen counts as off.
        return pm != null && pm.isInteractive();
    }
}
