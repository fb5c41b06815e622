/*
 * Offers the two literal values "yes" and "no" as choices.
 */
package com.fenvolia.taskerm.profile;

import android.app.Activity;

import io.reactivex.Single;

import java.util.Arrays;
import java.util.Map;

// The values "yes" and "no".
final class YesOrNoDialogProvider extends ChoiceDialogProvider {
    public static final YesOrNoDialogProvider INSTANCE = new YesOrNoDialogProvider();

    @Override
    Single<Map<String, String>> loadChoices(Activity activity) {
        // Nothing is read from the device here.
        return Single.just(of(Arrays.asList("yes", "no")));
    }
}
