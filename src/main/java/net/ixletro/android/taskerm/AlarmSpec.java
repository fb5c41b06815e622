package net.ixletro.android.taskerm;

import java.util.Calendar;
import java.util.Set;

/**
 * A day context: days of the week (Calendar.SUNDAY 1 to Calendar.SATURDAY 7) and days of the
 * month (1 to 31). It is active on a day in either set.
 */
public class AlarmSpec extends ProfileContext {
    private final Set<Integer> weekDays, monthDays;

    public AlarmSpec(Set<Integer> weekDays, Set<Integer> monthDays) {
        super(2);
        this.weekDays = weekDays;
        this.monthDays = monthDays;
    }

    /** Works out whether today is one of the days; gives whether that changed the state. */
    public boolean needsCheck() {
        Calendar now = CalendarSource.now();
        boolean today = weekDays.contains(now.get(Calendar.DAY_OF_WEEK)) || monthDays.contains(now.get(Calendar.DAY_OF_MONTH));
        boolean was = isActive();
        setActive(today);
        return was != today;
    }
}
