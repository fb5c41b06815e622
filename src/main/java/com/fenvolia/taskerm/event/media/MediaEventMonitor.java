package com.fenvolia.taskerm.event.media;

/**
 * Watches media playback for the media events while the monitor runs.
 */
public final class MediaEventMonitor {
    private MediaEventMonitor() {
    }

    /** The monitor stops: media events no longer go to its helper. */
    public static void stop() {
        MediaEventHelper.register(null);
    }
}
