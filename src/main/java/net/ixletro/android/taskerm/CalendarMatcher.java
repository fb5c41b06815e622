package net.ixletro.android.taskerm;

/**
 * Helpers for the calendar and time checks.
 */
public final class CalendarMatcher {
    private CalendarMatcher() {
    }

    /** The start of the minute millis lies in. */
    public static long startOfMinute(long millis) {
        return millis - millis % 60000;
    }

    /** A calendar source code for the log. */
    public static String codeToString(int code) {
        return CalendarSource.getName(code);
    }
}
