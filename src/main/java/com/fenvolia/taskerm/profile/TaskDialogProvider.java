/*
 * Offers the names of the app's tasks as choices, read from AppData.
 */
package com.fenvolia.taskerm.profile;

import android.app.Activity;

import io.reactivex.Single;

import net.ixletro.android.taskerm.AppData;

import java.util.Map;

// The names of the app's tasks.
final class TaskDialogProvider extends ChoiceDialogProvider {
    public static final TaskDialogProvider INSTANCE = new TaskDialogProvider();

    @Override
    Single<Map<String, String>> loadChoices(Activity activity) {
        // The names are read at call time, since Single.just takes the finished map.
        return Single.just(of(AppData.get(activity).getTaskNames()));
    }
}
