/*
 * Each public logging method stamps an entry with the current time in milliseconds, labels it
 * "Monitor" or "Profile", and passes it to append, which rewrites the whole stored text.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;

/**
 * The run log: what the monitor did and when profiles changed, the last 50 entries kept in the
 * preference "runlog", one a line, newest last.
 */
public final class RunLog {
    private RunLog() {
    }

    public enum Type { Start, StartFail, Restart }

    /** The monitor stopping. */
    public enum Event { Stop }

    private static final int MAX = 50;

    /**
     * The lock covers a read-then-write of one preference, so two concurrent appends cannot both
     * read the old log and lose an entry.
     */
    private static synchronized void append(SharedPreferences prefs, String entry) {
        String log = prefs.getString("runlog", "");
        // The first entry goes in without a leading newline, so splitting never yields an empty
        // line.
        String all = log.isEmpty() ? entry : log + "\n" + entry;
        String[] lines = all.split("\n");
        // With 50 lines stored, adding one gives 51, and copyOfRange(lines, 1, 51) drops the
        // oldest.
        if (lines.length > MAX) all = String.join("\n", Arrays.copyOfRange(lines, lines.length - MAX, lines.length));
        prefs.edit().putString("runlog", all).apply();
    }

    public static void log(Context context, SharedPreferences prefs, Type type) {
        Logger.debug("RunLog", type.name());
        append(prefs, System.currentTimeMillis() + " Monitor " + type.name());
    }

    public static void profileEvent(Context context, SharedPreferences prefs, Profile.ActivationEvent event, Profile profile) {
        append(prefs, System.currentTimeMillis() + " Profile " + event.name() + " " + profile.getName());
    }

    public static void log(Context context, SharedPreferences prefs, Event event) {
        Logger.debug("RunLog", event.name());
        append(prefs, System.currentTimeMillis() + " Monitor " + event.name());
    }

}
