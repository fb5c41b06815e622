/*
 * Holds one calendar day that cannot change; the date picker subtracts one from month to get the
 * zero-based Calendar month and adds one back.
 */
package com.fenvolia.taskerm.dialog;

/**
 * A day of the calendar; month runs from 1 to 12.
 */
public final class CalendarDate {
    private final int year;
    private final int month;
    private final int day;

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public final int getYear() {
        return year;
    }

    public final int getMonth() {
        return month;
    }

    public final int getDay() {
        return day;
    }
}
