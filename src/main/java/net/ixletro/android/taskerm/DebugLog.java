package net.ixletro.android.taskerm;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Debug logging for a tag while a live reading runs: its start and stop go to the log once each.
 */
public final class DebugLog {
    private static final Set<String> running = new HashSet<>();

    private DebugLog() {
    }

    public static synchronized void start(Context context, String tag, boolean toFile, boolean verbose) {
        if (running.add(tag)) Logger.debug(tag, "debug log started");
    }

    public static synchronized void stop(Context context, String tag) {
        if (running.remove(tag)) Logger.debug(tag, "debug log stopped");
    }
}
