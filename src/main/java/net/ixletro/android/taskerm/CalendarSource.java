package net.ixletro.android.taskerm;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.CalendarContract;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The device's calendars and the titles and places of their events. For the monitor, a calendar
 * source: the events under way and when they next start or end, and changes to them. Also how
 * the monitor reads and formats times.
 */
public final class CalendarSource {
    private CalendarSource() {
        this(null, -1);
    }

    // ---- the monitor's calendar sources: slot 0 is the device's calendar provider

    private final ContentResolver resolver;
    private final int id;
    private ContentObserver observer;

    public CalendarSource(ContentResolver resolver, int id) {
        this.resolver = resolver;
        this.id = id;
    }

    public static int count() {
        return 1;
    }

    public static String getName(int id) {
        return id == 0 ? "system" : "source" + id;
    }

    /** The tag of the wake lock held while a change of the source is handled. */
    public static String wakeLockTag(int id) {
        return "Calendar." + getName(id);
    }

    public static boolean isAvailable(PackageManager pm, int id) {
        return id == 0 && pm.resolveContentProvider(CalendarContract.AUTHORITY, 0) != null;
    }

    private Cursor instances(long from, long to) {
        Uri.Builder b = CalendarContract.Instances.CONTENT_URI.buildUpon();
        ContentUris.appendId(b, from);
        ContentUris.appendId(b, to);
        return resolver.query(b.build(), new String[]{CalendarContract.Instances.BEGIN, CalendarContract.Instances.END,
                CalendarContract.Instances.CALENDAR_DISPLAY_NAME, CalendarContract.Instances.TITLE, CalendarContract.Instances.EVENT_LOCATION,
                CalendarContract.Instances.AVAILABILITY, CalendarContract.Instances.ALL_DAY, CalendarContract.Instances.DESCRIPTION}, null, null, null);
    }

    /** When an event of the next year next starts or ends; -1 for none, -2 when the calendar can't be read. */
    public long getNextTime(Context context) {
        long now = System.currentTimeMillis(), next = Long.MAX_VALUE;
        try (Cursor c = instances(now, now + 366L * 24 * 3600 * 1000)) {
            if (c == null) return -2;
            while (c.moveToNext())
                for (int i = 0; i < 2; i++) if (c.getLong(i) > now && c.getLong(i) < next) next = c.getLong(i);
        } catch (RuntimeException e) {
            return -2;
        }
        return next == Long.MAX_VALUE ? -1 : next;
    }

    /** For each filter, whether an event under way now matches it. */
    public boolean[] findMatches(Context context, CalendarEvent[] filters) {
        boolean[] found = new boolean[filters.length];
        long now = System.currentTimeMillis();
        try (Cursor c = instances(now, now + 1)) {
            while (c != null && c.moveToNext())
                for (int i = 0; i < filters.length; i++)
                    found[i] |= filters[i].matches(c.getString(2), c.getString(3), c.getString(4), c.getInt(5), c.getInt(6) == 1, c.getString(7));
        } catch (RuntimeException e) {
            Logger.warn("CalendarSource", "findMatches: " + e);
        }
        return found;
    }

    public boolean isObserving() {
        return observer != null;
    }

    /** Watches the calendars; a change holds the source's wake lock and messages handler, which releases it. */
    public void startObserving(Handler handler, Context context) {
        observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                CalendarReceiverUtil.acquire(context, wakeLockTag(id));
                handler.sendEmptyMessage(id);
            }
        };
        resolver.registerContentObserver(CalendarContract.CONTENT_URI, true, observer);
    }

    public void stopObserving() {
        if (observer != null) resolver.unregisterContentObserver(observer);
        observer = null;
    }

    // ---- times and dates

    /** Now, by the app's clock (System.currentTimeMillis). */
    public static Calendar now() {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        return c;
    }

    public static Calendar toCalendar(long millis) {
        Calendar c = now();
        c.setTimeInMillis(millis);
        return c;
    }

    /** The default time zone's id, "" when unknown. */
    public static String getDefaultName() {
        return TimeZone.getDefault().getID();
    }

    /** The current time zone's id, read again from the system. */
    public static String getCurrentId() {
        TimeZone.setDefault(null);
        return getDefaultName();
    }

    private static String pattern(String p, Calendar c) {
        return new SimpleDateFormat(p, Locale.getDefault()).format(c.getTime());
    }

    public static String formatDate(Calendar c) {
        return pattern("yyyy-MM-dd", c);
    }

    public static String formatDate(Calendar c, boolean withDay) {
        return pattern(withDay ? "EEE yyyy-MM-dd" : "yyyy-MM-dd", c);
    }

    public static String formatDate(long millis) {
        return formatDate(toCalendar(millis));
    }

    /** In the user's date format. */
    public static String formatDate(Context context, Calendar c) {
        return DateFormat.getDateFormat(context).format(c.getTime());
    }

    public static String formatDate(Context context, long millis) {
        return formatDate(context, toCalendar(millis));
    }

    public static String formatTime(Calendar c) {
        return pattern("HH:mm:ss", c);
    }

    public static String formatTime(long millis) {
        return formatTime(toCalendar(millis));
    }

    /** In the user's time format. */
    public static String formatTime(Context context, Calendar c) {
        return DateFormat.getTimeFormat(context).format(c.getTime());
    }

    public static String formatTime(Context context, long millis) {
        return formatTime(context, toCalendar(millis));
    }

    public static String formatCalendar(Calendar c) {
        return formatDate(c) + " " + formatTime(c);
    }

    public static String formatMillis(long millis) {
        return formatCalendar(toCalendar(millis));
    }

    private static Collection<String> eventColumn(ContentResolver resolver, String calendar, String column) {
        TreeSet<String> values = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        if (getCalendarName(calendar) != null) calendar = getCalendarName(calendar);
        String where = calendar.isEmpty() ? null : CalendarContract.Events.CALENDAR_DISPLAY_NAME + "=?";
        try (Cursor c = resolver.query(CalendarContract.Events.CONTENT_URI, new String[]{column}, where,
                calendar.isEmpty() ? null : new String[]{calendar}, null)) {
            while (c != null && c.moveToNext()) if (c.getString(0) != null && !c.getString(0).isEmpty()) values.add(c.getString(0));
        } catch (RuntimeException e) {
            Logger.warn("CalendarSource", column + ": " + e);
        }
        return values;
    }

    /** The event titles of calendar (all calendars when empty). */
    public static Collection<String> getTitles(ContentResolver resolver, String calendar) {
        return eventColumn(resolver, calendar, CalendarContract.Events.TITLE);
    }

    public static Collection<String> getLocations(ContentResolver resolver, String calendar) {
        return eventColumn(resolver, calendar, CalendarContract.Events.EVENT_LOCATION);
    }

    // ---- calendar specs: "source:name", a source's name (getName) and a calendar's display name

    /** Text that is one spec although it holds "/": a part after a "/" names no source. */
    public static boolean isSingleSpec(String text) {
        for (String part : text.split("/")) if (!part.contains(":")) return true;
        return false;
    }

    /** The calendar name of a spec; null when the spec has none. */
    public static String getCalendarName(String spec) {
        int colon = spec.indexOf(':');
        return (colon < 0 || spec.substring(colon + 1).trim().isEmpty()) ? null : spec.substring(colon + 1).trim();
    }

    /** The source a spec names, -1 for one unknown. */
    public static int getSource(String spec) {
        int colon = spec.indexOf(':');
        for (int id = 0; colon > 0 && id < count(); id++) if (getName(id).equalsIgnoreCase(spec.substring(0, colon).trim())) return id;
        return -1;
    }

    /** Whether a spec's name (a pattern as Expr takes it) matches a calendar's name. */
    public static boolean namesMatch(String specName, String calendarName) {
        return Expr.matches(specName, calendarName);
    }

    /**
     * The calendars by name, with their ids; source -1 for every source. withSource names them
     * as specs ("source:name").
     */
    public static Map<String, Long> getCalendars(ContentResolver resolver, int source, boolean visibleOnly, boolean withSource) {
        Map<String, Long> calendars = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        try (Cursor c = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID,
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME}, visibleOnly ? CalendarContract.Calendars.VISIBLE + "=1" : null, null, null)) {
            while (c != null && c.moveToNext()) calendars.put(withSource ? getName(0) + ":" + c.getString(1) : c.getString(1), c.getLong(0));
        } catch (RuntimeException e) {
            Logger.warn("CalendarSource", "calendars: " + e);
        }
        return calendars;
    }

    // ---- names parts of the monitor use for the members above

    public static int getSourceCount() {
        return count();
    }

    public static String nameOf(int id) {
        return getName(id);
    }

    public static String getSourceName(int id) {
        return getName(id);
    }

    public static String format(Calendar c, boolean withDay) {
        return formatDate(c, withDay);
    }

    public static String format(Context context, Calendar c) {
        return formatTime(context, c);
    }
}
