package com.fenvolia.taskerm.securesettings;

import android.content.Context;

import net.ixletro.android.taskerm.Logger;

/**
 * Watches the secure settings a custom setting state (186) reads, and hears of the variables
 * that name them.
 */
public class SecureSettingsMonitor {
    public SecureSettingsMonitor(Context context) {
    }

    public void onVariableChanged(String name) {
        Logger.debug("SecureSettings", "variable changed: " + name);
    }

    public void stop() {
        Logger.debug("SecureSettings", "stopped");
    }
}
