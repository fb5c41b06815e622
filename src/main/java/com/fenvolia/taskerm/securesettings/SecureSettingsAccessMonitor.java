package com.fenvolia.taskerm.securesettings;

import android.content.Context;

import net.ixletro.android.taskerm.Logger;

/**
 * Watches the list of enabled accessibility services for the monitor's accessibility state.
 */
public class SecureSettingsAccessMonitor {
    public SecureSettingsAccessMonitor(Context context) {
    }

    public void stop() {
        Logger.debug("SecureSettingsAccess", "stopped");
    }
}
