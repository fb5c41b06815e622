/*
 * Turns the CalendarDate a date dialog emits into the text stored in a profile variable.
 */
package com.fenvolia.taskerm.profile;

import com.fenvolia.taskerm.dialog.CalendarDate;

import io.reactivex.functions.Function;

import java.util.Locale;

final class DateResultMapper<T, R> implements Function<T, R> {
    /**
     * It holds no state, so one raw-typed instance serves every date dialog.
     */
    public static final DateResultMapper INSTANCE = new DateResultMapper();

    DateResultMapper() {
    }

    // Year, month (1 to 12) and day joined with '-', the order DateDialogProvider parses.
    public final String format(CalendarDate date) {
        // Month and day are padded to two digits, while the year is printed unpadded.
        return String.format(Locale.US, "%d-%02d-%02d", date.getYear(), date.getMonth(), date.getDay());
    }

    @Override
    public Object apply(Object obj) {
        // Any other input type fails here with ClassCastException.
        return format((CalendarDate) obj);
    }
}
