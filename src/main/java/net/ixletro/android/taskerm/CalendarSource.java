package net.ixletro.android.taskerm;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CalendarContract;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * The device's calendars and the titles and places of their events.
 */
public final class CalendarSource {
    private CalendarSource() {
    }

    private static Collection<String> eventColumn(ContentResolver resolver, String calendar, String column) {
        TreeSet<String> values = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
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

    /** The calendars by name, with their ids; account -1 for every account. */
    public static Map<String, Long> getCalendars(ContentResolver resolver, int account, boolean visibleOnly, boolean unused) {
        Map<String, Long> calendars = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        try (Cursor c = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID,
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME}, visibleOnly ? CalendarContract.Calendars.VISIBLE + "=1" : null, null, null)) {
            while (c != null && c.moveToNext()) calendars.put(c.getString(1), c.getLong(0));
        } catch (RuntimeException e) {
            Logger.warn("CalendarSource", "calendars: " + e);
        }
        return calendars;
    }
}
