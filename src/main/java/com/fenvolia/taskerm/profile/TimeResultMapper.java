/*
 * Turns the TimeOfDay a time dialog emits into text, joining hour and minute with the separator
 * each instance holds.
 */
package com.fenvolia.taskerm.profile;

import com.fenvolia.taskerm.dialog.TimeOfDay;

import io.reactivex.functions.Function;

import java.util.Locale;

final class TimeResultMapper<T, R> implements Function<T, R> {
    /**
     * The same mapper can yield "13:00" or "13.00", depending on the separator.
     */
    private final String separator;

    TimeResultMapper(String separator) {
        this.separator = separator;
    }

    // Hour and two-digit minute joined with the separator: "7.05".
    public final String format(TimeOfDay time) {
        return String.format(Locale.US, "%d%s%02d", time.getHour(), separator, time.getMinute());
    }

    @Override
    public Object apply(Object obj) {
        // Any other input type fails here with ClassCastException.
        return format((TimeOfDay) obj);
    }
}
