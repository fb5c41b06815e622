package net.ixletro.android.taskerm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import java.util.Calendar;

/**
 * A time context: from a time of day to another, in minutes since midnight. A range may run
 * across midnight (from 22:00 to 06:00). With no end time (or an end equal to the start) it is a
 * point in time: it fires once in that minute and is reset. A time may come from a variable,
 * read from the profile's variables when checked. Also the app's alarm scheduling.
 */
public class AlarmHelper extends ProfileContext {
    /** Alarm modes for setAlarm: fire at the exact time, or whenever the system batches it. */
    public static final int MODE_INEXACT = 0, MODE_EXACT = 1;

    private final int from, to;
    private final String fromVariable, toVariable;

    /** Times in minutes since midnight; to -1 for a point in time; a variable ("%name") replaces a time when not null. */
    public AlarmHelper(int from, int to, String fromVariable, String toVariable) {
        super(1);
        this.from = from;
        this.to = to;
        this.fromVariable = fromVariable;
        this.toVariable = toVariable;
    }

    private static int minutes(int fixed, String variable, Bundle vars) {
        if (variable == null) return fixed;
        String v = vars == null ? null : vars.getString(variable);
        return v == null ? -1 : parseTime(v);
    }

    /** "hh:mm" or "hh.mm" to minutes since midnight; -1 when it isn't a time. */
    public static int parseTime(String text) {
        String[] parts = text.trim().split("[:.]");
        try {
            int h = Integer.parseInt(parts[0]), m = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
            return (h >= 0 && h < 24 && m >= 0 && m < 60) ? h * 60 + m : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private int start(Bundle vars) {
        return minutes(from, fromVariable, vars);
    }

    private int end(Bundle vars) {
        int e = minutes(to, toVariable, vars);
        return e == start(vars) ? -1 : e;
    }

    private boolean isPoint(Bundle vars) {
        return end(vars) == -1;
    }

    private static int minuteOfDay(Calendar c) {
        return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
    }

    /** Whether now lies in the range: from inclusive, to exclusive, across midnight when to is before from. */
    private boolean inRange(Bundle vars) {
        int s = start(vars), e = end(vars), now = minuteOfDay(CalendarSource.now());
        if (s < 0 || e < 0) return false;
        return s <= e ? (now >= s && now < e) : (now >= s || now < e);
    }

    /** Works out a range context's state now; gives whether it changed. A point in time never changes here. */
    public boolean checkChanged(Context context, Bundle vars) {
        if (isPoint(vars)) return false;
        boolean was = isActive();
        setActive(inRange(vars));
        return was != isActive();
    }

    /** Whether a point in time has come: it is its minute now. It is then active until resetState. */
    public boolean checkActive(Context context, Bundle vars) {
        if (!isPoint(vars)) return false;
        boolean now = start(vars) >= 0 && start(vars) == minuteOfDay(CalendarSource.now());
        if (now) setActive(true);
        return now;
    }

    /** Works out the state now and gives it. */
    public boolean isActiveNow(Context context, Bundle vars) {
        if (isPoint(vars)) return checkActive(context, vars);
        setActive(inRange(vars));
        return isActive();
    }

    public void resetState() {
        setActive(false);
    }

    public boolean hasValue() {
        return from >= 0 || fromVariable != null;
    }

    /** The start time in minutes since midnight, for ordering profiles. */
    public int getValue(Context context, Bundle vars) {
        return start(vars);
    }

    /** The variables the times are taken from, as text ("null" for a fixed time). */
    public String getVariables() {
        return fromVariable + " " + toVariable;
    }

    /** Whether the context takes a time from the variable name (with or without "%"). */
    public boolean matchesVariable(String name) {
        String n = name.startsWith("%") ? name : "%" + name;
        return n.equals(fromVariable) || n.equals(toVariable);
    }

    /**
     * The next time the context changes, at least afterMinutes and afterSeconds after now: its
     * start or end, whichever comes first. With no time context, the next midnight, when day
     * contexts change.
     */
    public static Calendar computeAlarm(Context context, Calendar now, AlarmHelper time, int afterMinutes, int afterSeconds, Bundle vars) {
        Calendar earliest = (Calendar) now.clone();
        earliest.add(Calendar.MINUTE, afterMinutes);
        earliest.add(Calendar.SECOND, afterSeconds);
        Calendar best = null;
        int[] times = time == null ? new int[]{0} : new int[]{time.start(vars), time.end(vars)};
        for (int t : times) {
            if (t < 0) continue;
            Calendar c = (Calendar) earliest.clone();
            c.set(Calendar.HOUR_OF_DAY, t / 60);
            c.set(Calendar.MINUTE, t % 60);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            if (!c.after(earliest)) c.add(Calendar.DAY_OF_MONTH, 1);
            if (best == null || c.before(best)) best = c;
        }
        if (best == null) {
            best = (Calendar) earliest.clone();
            best.add(Calendar.DAY_OF_MONTH, 1);
        }
        return best;
    }

    /** Exact alarms when the app may set them, else inexact ones. */
    public static int getAlarmType(Context context, boolean permitted) {
        if (!permitted) return MODE_INEXACT;
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        return (Build.VERSION.SDK_INT < 31 || (am != null && am.canScheduleExactAlarms())) ? MODE_EXACT : MODE_INEXACT;
    }

    public static void setAlarm(AlarmManager am, int type, long at, PendingIntent intent, int mode, String tag) {
        Logger.debug(tag, "set alarm at " + CalendarSource.formatMillis(at) + (mode == MODE_EXACT ? " exact" : ""));
        if (mode == MODE_EXACT) am.setExactAndAllowWhileIdle(type, at, intent);
        else am.setAndAllowWhileIdle(type, at, intent);
    }

    // ---- names parts of the monitor use for the members above

    public boolean check(Context context, Bundle vars) {
        return isActiveNow(context, vars);
    }

    public static int buildIntent(Context context, boolean permitted) {
        return getAlarmType(context, permitted);
    }

    public static int getAlarmMode(Context context, boolean permitted) {
        return getAlarmType(context, permitted);
    }
}
