/*
 * Offers the two literal values "on" and "off" as choices.
 */
package com.fenvolia.taskerm.profile;

import android.app.Activity;

import io.reactivex.Single;

import java.util.Arrays;
import java.util.Map;

// The values "on" and "off".
final class OnOrOffDialogProvider extends ChoiceDialogProvider {
    public static final OnOrOffDialogProvider INSTANCE = new OnOrOffDialogProvider();

    @Override
    Single<Map<String, String>> loadChoices(Activity activity) {
        // Nothing is read from the device here.
        return Single.just(of(Arrays.asList("on", "off")));
    }
}
