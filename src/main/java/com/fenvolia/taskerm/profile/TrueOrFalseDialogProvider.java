/*
 * Offers the two literal values "true" and "false" as choices.
 */
package com.fenvolia.taskerm.profile;

import android.app.Activity;

import io.reactivex.Single;

import java.util.Arrays;
import java.util.Map;

// The values "true" and "false".
final class TrueOrFalseDialogProvider extends ChoiceDialogProvider {
    public static final TrueOrFalseDialogProvider INSTANCE = new TrueOrFalseDialogProvider();

    @Override
    Single<Map<String, String>> loadChoices(Activity activity) {
        return Single.just(of(Arrays.asList("true", "false")));
    }
}
