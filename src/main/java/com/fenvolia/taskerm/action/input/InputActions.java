package com.fenvolia.taskerm.action.input;

import android.content.Context;

import net.ixletro.android.taskerm.Logger;

/**
 * The input actions (keys, taps) the app can perform, which depend on the accessibility service:
 * checked again after boot.
 */
public final class InputActions {
    private InputActions() {
    }

    private static boolean available;

    public static void refresh(Context context) {
        available = net.ixletro.android.taskerm.MyAccessibilityService.isRunning();
        Logger.debug("InputActions", "available: " + available);
    }
}
