package com.fenvolia.taskerm.event.media;

import com.fenvolia.taskerm.helper.HelperMonitorService;

/**
 * Media events (music playing, media buttons), which the monitor's helper takes once registered.
 */
public final class MediaEventHelper {
    private MediaEventHelper() {
    }

    private static HelperMonitorService helper;

    public static void register(HelperMonitorService monitorHelper) {
        helper = monitorHelper;
    }

    /** The media buttons go to the monitor's helper while on. */
    public static void setMonitoring(boolean on) {
        if (helper == null) return;
        if (on) helper.startMediaMonitor();
        else helper.stopMediaMonitors();
    }
}
