package net.ixletro.android.taskerm;

/**
 * What a calendar state waits for: an event in a calendar, with a title, location and
 * description (patterns as Expr takes them), an availability (0 busy, 1 free, 2 either) and whether it
 * lasts all day (0 no, 1 yes, 2 either). An empty text matches anything.
 */
public class CalendarEvent {
    private final String calendar, title, location, description;
    private final int availability, allDay;

    public CalendarEvent(String calendar, String title, String location, int availability, int allDay, String description) {
        this.calendar = calendar;
        this.title = title;
        this.location = location;
        this.availability = availability;
        this.allDay = allDay;
        this.description = description;
    }

    private static boolean like(String pattern, String value) {
        return pattern == null || pattern.isEmpty() || (value != null && Expr.matches(pattern, value));
    }

    public boolean matches(String calendar, String title, String location, int availability, boolean allDay, String description) {
        return like(this.calendar, calendar) && like(this.title, title) && like(this.location, location) && like(this.description, description)
                && (this.availability == 2 || this.availability == availability) && (this.allDay == 2 || (this.allDay == 1) == allDay);
    }
}
