/*
 * Offers the names of the app's projects as choices, read from AppData.
 */
package com.fenvolia.taskerm.profile;

import android.app.Activity;

import io.reactivex.Single;

import net.ixletro.android.taskerm.AppData;

import java.util.Map;

// The names of the app's projects.
final class ProjectDialogProvider extends ChoiceDialogProvider {
    public static final ProjectDialogProvider INSTANCE = new ProjectDialogProvider();

    @Override
    Single<Map<String, String>> loadChoices(Activity activity) {
        // The names are read at call time, since Single.just takes the finished map.
        return Single.just(of(AppData.get(activity).getProjectNames()));
    }
}
