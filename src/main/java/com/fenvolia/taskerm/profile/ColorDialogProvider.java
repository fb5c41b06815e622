/*
 * Offers each of a fixed set of Android colour names as a choice, keyed by its six-digit hex code,
 * with the map built once per call and handed back already complete.
 */
package com.fenvolia.taskerm.profile;

import android.app.Activity;
import android.graphics.Color;

import io.reactivex.Single;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

// The colours that have a name, as "#RRGGBB".
final class ColorDialogProvider extends ChoiceDialogProvider {
    public static final ColorDialogProvider INSTANCE = new ColorDialogProvider();
    private static final String[] NAMES = {"black", "darkgray", "gray", "lightgray", "white", "red", "green", "blue", "yellow", "cyan", "magenta", "maroon", "navy", "olive", "purple", "silver", "teal"};

    @Override
    Single<Map<String, String>> loadChoices(Activity activity) {
        Map<String, String> choices = new LinkedHashMap<>();
        for (String name : NAMES) {
            // parseColor gives an ARGB int and the mask drops alpha, so "red" gives 0xFFFF0000,
            // then 0xFF0000, then "#FF0000". Two names of one colour would share a key, the later
            // label winning.
            choices.put(String.format(Locale.US, "#%06X", 0xFFFFFF & Color.parseColor(name)), name);
        }
        return Single.just(choices);
    }
}
