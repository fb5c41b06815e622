package com.fenvolia.taskerm.event;

import android.content.Context;
import android.os.Bundle;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's handling of instant events: the last event of each code that activated a profile,
 * kept until the monitor stops.
 */
public final class EventHandler {
    private static final EventHandler instance = new EventHandler();
    private final Map<Integer, Action> last = new HashMap<>();

    public static EventHandler getInstance() {
        return instance;
    }

    public synchronized void onInstant(Context context, Action event, Bundle vars) {
        Logger.debug("EventHandler", "instant event " + event.getCode());
        last.put(event.getCode(), event);
    }

    public synchronized void clear() {
        last.clear();
    }
}
