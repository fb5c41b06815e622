/*
 * Queries the calendars provider with the display name as value, label and sort column; calendars
 * that share a name become one choice and rows without a name are skipped.
 */
package com.fenvolia.taskerm.profile;

import android.app.Activity;
import android.provider.CalendarContract;

import io.reactivex.Single;

import java.util.Map;

// The names of the calendars.
final class CalendarNameDialogProvider extends ChoiceDialogProvider {
    public static final CalendarNameDialogProvider INSTANCE = new CalendarNameDialogProvider();

    @Override
    Single<Map<String, String>> loadChoices(Activity activity) {
        return Single.just(query(activity, CalendarContract.Calendars.CONTENT_URI, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CalendarContract.Calendars.CALENDAR_DISPLAY_NAME));
    }
}
