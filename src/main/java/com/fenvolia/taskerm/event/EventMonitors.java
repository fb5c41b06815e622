package com.fenvolia.taskerm.event;

import android.content.Context;

import net.ixletro.android.taskerm.Logger;
import net.ixletro.android.taskerm.MonitorService;
import net.ixletro.android.taskerm.MyAccessibilityService;

/**
 * The monitors that events of plugins and other apps need while a profile waits for them: the
 * accessibility service's key events for Volume Long Press.
 */
public final class EventMonitors {
    private static final EventMonitors instance = new EventMonitors();

    public static EventMonitors getInstance() {
        return instance;
    }

    /** Starts them, the monitor's profiles having changed. */
    public synchronized void refresh(Context context) {
        Logger.debug("EventMonitors", "refresh");
        MyAccessibilityService.setKeyEventsWanted(((MonitorService) context).isTriggerActive(EventConfigs.VOLUME_LONG_PRESS));
    }

    public synchronized void stopAll(Context context) {
        Logger.debug("EventMonitors", "stopped");
        MyAccessibilityService.setKeyEventsWanted(false);
    }
}
