package net.ixletro.android.taskerm;

/**
 * What a calendar state waits for, in the order of its arguments: an event with a title, location
 * and description (patterns as Expr takes them), an availability (0 busy, 1 free, 2 either),
 * whether it lasts all day (0 no, 1 yes, 2 either) and its calendar, a spec "source:name" whose
 * name is a pattern too. An empty text matches anything.
 */
public class CalendarEvent {
    private final String calendar, title, location, description;
    private final int availability, allDay;

    public CalendarEvent(String title, String location, String description, int availability, int allDay, String calendar) {
        this.title = title;
        this.location = location;
        this.description = description;
        this.availability = availability;
        this.allDay = allDay;
        String name = calendar == null ? null : CalendarSource.getCalendarName(calendar);
        this.calendar = name != null ? name : calendar;
    }

    private static boolean like(String pattern, String value) {
        return pattern == null || pattern.isEmpty() || (value != null && Expr.matches(pattern, value));
    }

    public boolean matches(String calendar, String title, String location, int availability, boolean allDay, String description) {
        return like(this.calendar, calendar) && like(this.title, title) && like(this.location, location) && like(this.description, description)
                && (this.availability == 2 || this.availability == availability) && (this.allDay == 2 || (this.allDay == 1) == allDay);
    }
}
