package com.fenvolia.taskerm.dialog;

/**
 * A time of day: hour from 0 to 23, minute from 0 to 59.
 */
public final class TimeOfDay {
    private final int hour;
    private final int minute;

    public TimeOfDay(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    public final int getHour() {
        return hour;
    }

    public final int getMinute() {
        return minute;
    }
}
