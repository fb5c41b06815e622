package com.fenvolia.taskerm.helper;

/**
 * Posted on the event bus when the monitor has reloaded its data and restarted its monitors.
 */
public class EventMonitorRestarted {
}
