/*
 * Offers every locale the device reports that has a language, keyed by its language tag and
 * labelled with its display name.
 */
package com.fenvolia.taskerm.profile;

import android.app.Activity;

import io.reactivex.Single;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

// The device's locales as language tags, labelled and sorted by their names.
final class LanguageDialogProvider extends ChoiceDialogProvider {
    public static final LanguageDialogProvider INSTANCE = new LanguageDialogProvider();

    @Override
    Single<Map<String, String>> loadChoices(Activity activity) {
        Locale[] locales = Locale.getAvailableLocales();
        // Sorting the array first fixes the order in which the LinkedHashMap is filled, ignoring
        // case.
        Arrays.sort(locales, (a, b) -> a.getDisplayName().compareToIgnoreCase(b.getDisplayName()));
        Map<String, String> choices = new LinkedHashMap<>();
        for (Locale locale : locales) {
            // The root locale has an empty language and would only add the tag "und".
            if (!locale.getLanguage().isEmpty()) {
                choices.put(locale.toLanguageTag(), locale.getDisplayName());
            }
        }
        return Single.just(choices);
    }
}
