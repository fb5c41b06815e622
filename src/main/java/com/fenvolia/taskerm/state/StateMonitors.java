package com.fenvolia.taskerm.state;

import android.content.Context;

import net.ixletro.android.taskerm.Logger;

/**
 * The monitors that states of plugins and other apps need while a profile waits for them.
 */
public final class StateMonitors {
    private static final StateMonitors instance = new StateMonitors();

    public static StateMonitors getInstance() {
        return instance;
    }

    /** Starts them, the monitor's profiles having changed. */
    public synchronized void refresh(Context context) {
        Logger.debug("StateMonitors", "refresh");
    }

    public synchronized void stopAll(Context context) {
        Logger.debug("StateMonitors", "stopped");
    }
}
