/*
 * Queries the calendar events provider with the title as value, label and sort column, so events
 * with the same title collapse into one choice and rows without a title are dropped.
 */
package com.fenvolia.taskerm.profile;

import android.app.Activity;
import android.provider.CalendarContract;

import io.reactivex.Single;

import java.util.Map;

// The titles of the calendars' events.
final class CalendarEntryDialogProvider extends ChoiceDialogProvider {
    public static final CalendarEntryDialogProvider INSTANCE = new CalendarEntryDialogProvider();

    @Override
    Single<Map<String, String>> loadChoices(Activity activity) {
        return Single.just(query(activity, CalendarContract.Events.CONTENT_URI, CalendarContract.Events.TITLE, CalendarContract.Events.TITLE));
    }
}
