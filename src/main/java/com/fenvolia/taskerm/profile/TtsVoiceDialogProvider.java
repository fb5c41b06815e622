/*
 * Offers the voice names of the default text-to-speech engine, which answers asynchronously.
 */
package com.fenvolia.taskerm.profile;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

// The names of the voices of the default text-to-speech engine, sorted.
final class TtsVoiceDialogProvider extends ChoiceDialogProvider {
    public static final TtsVoiceDialogProvider INSTANCE = new TtsVoiceDialogProvider();

    @Override
    Single<Map<String, String>> loadChoices(Activity activity) {
        // Single.create delays binding to the engine until subscription, and the Single succeeds
        // only once the init listener runs.
        return Single.create(emitter -> {
            // The one-slot array lets the listener reach the instance its own constructor call is
            // creating.
            final TextToSpeech[] tts = new TextToSpeech[1];
            tts[0] = new TextToSpeech(activity, status -> {
                List<String> names = new ArrayList<>();
                if (status == TextToSpeech.SUCCESS) {
                    for (Voice voice : tts[0].getVoices()) {
                        names.add(voice.getName());
                    }
                }
                // This guard covers a listener that runs before the constructed engine is stored.
                if (tts[0] != null) {
                    tts[0].shutdown();
                }
                Collections.sort(names);
                // A failed init still succeeds, with no choices.
                emitter.onSuccess(of(names));
            });
        });
    }
}
