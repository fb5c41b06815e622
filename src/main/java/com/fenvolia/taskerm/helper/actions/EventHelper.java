/*
 * Supplies event-specific behaviour to the shared argument-edit helper for the event edit screen.
 * The configuration comes from EventConfigs, and the selected EventConfigurable creates each edit
 * handler itself. Two NFC methods read a tag in a background task through NfcTagTextLoader and
 * post the tag's name or id into the matching argument field. The remaining methods show prompts:
 * one sets or asks about an assist gesture setting on matching devices, and the other warns about
 * volume long press.
 */
package com.fenvolia.taskerm.helper.actions;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenvolia.taskerm.configurable.Config;
import com.fenvolia.taskerm.configurable.Configurable;
import com.fenvolia.taskerm.dialog.DialogResult;
import com.fenvolia.taskerm.dialog.Dialogs;
import com.fenvolia.taskerm.event.EventConfig;
import com.fenvolia.taskerm.event.EventConfigs;
import com.fenvolia.taskerm.event.EventConfigurable;
import com.fenvolia.taskerm.helper.ConfigurableEditHandler;
import com.fenvolia.taskerm.helper.DialogShower;
import com.fenvolia.taskerm.helper.HasArgsEditHelper;
import com.fenvolia.taskerm.helper.HasArgsEditHelpers;
import com.fenvolia.taskerm.nfc.NFCTagTasker;
import com.fenvolia.taskerm.util.Permissions;
import com.fenvolia.taskerm.util.UrlOpener;

import io.reactivex.functions.Consumer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionCodes;
import net.ixletro.android.taskerm.EventEdit;
import net.ixletro.android.taskerm.HasArgsEdit;
import net.ixletro.android.taskerm.R;

public final class EventHelper extends HasArgsEditHelper {
    public EventHelper(EventEdit activity) {
        super((HasArgsEdit) activity);
        Intrinsics.checkNotNullParameter(activity, "activity");
    }

    @Override
    public ConfigurableEditHandler getEditHandler(HasArgsEdit edit, Configurable configurable) {
        return buildEvent((EventEdit) edit, (EventConfigurable) configurable);
    }

    @Override
    public Config getConfig() {
        return (Config) getEventConfig();
    }

    /**
     * Read from EventConfigs.get() on every call with no caching here; getConfig returns the same
     * object typed as a Config.
     */
    public EventConfig getEventConfig() {
        return EventConfigs.get();
    }

    public ConfigurableEditHandler<Action, ?, EventEdit> buildEvent(EventEdit eventEdit, EventConfigurable<?, ?, ?, ?> configurable) {
        Intrinsics.checkNotNullParameter(eventEdit, "receiver$0");
        Intrinsics.checkNotNullParameter(configurable, "configurable");
        return ((EventConfigurable) configurable).createEditHandler((HasArgsEdit) eventEdit);
    }

    @Override
    public boolean isArgHidden(int i, int i2) {
        return false;
    }

    public final void applyArgSpinners(Spinner[] argSpinners, EditText[] argEditTextViews) {
        Intrinsics.checkNotNullParameter(argSpinners, "argSpinners");
        Intrinsics.checkNotNullParameter(argEditTextViews, "argEditTextViews");
        HasArgsEditHelpers.setupArgSpinners(this, argSpinners, argEditTextViews, false, null, 8, null);
    }

    /**
     * The tag read runs through runInBackground, and NfcTagTextLoader posts the field update back
     * to the main thread.
     */
    private final void applyNfcText(EditText[] textViews, int textIndex, Function1<? super NFCTagTasker, String> tagToText) {
        runInBackground((Function0) new NfcTagTextLoader(this, tagToText, textViews, textIndex));
    }

    /**
     * Fills argument field 0 with the tag's name; if the getter yields null, the field is left
     * unchanged.
     */
    public final void applyNfcTagName(EditText[] argEditTextViews) {
        Intrinsics.checkNotNullParameter(argEditTextViews, "argEditTextViews");
        applyNfcText(argEditTextViews, 0, (Function1) NfcTagNameGetter.instance);
    }

    /**
     * Works like applyNfcTagName but writes the tag id into field 1, so the array needs at least
     * two entries.
     */
    public final void applyNfcTagId(EditText[] argEditTextViews) {
        Intrinsics.checkNotNullParameter(argEditTextViews, "argEditTextViews");
        applyNfcText(argEditTextViews, 1, (Function1) NfcTagIdGetter.instance);
    }

    /**
     * True only when the secure setting holds exactly "1"; an absent setting reads as null and
     * gives false.
     */
    public final boolean hasAssistGestureAnyAssistant() {
        return Intrinsics.areEqual((Object) Settings.Secure.getString(((EventEdit) getActivity()).getContentResolver(), "assist_gesture_any_assistant"), (Object) "1");
    }

    public final void promptPixelSqueezeAssist() {
        String model = Build.MODEL;
        // Does nothing unless Build.MODEL contains the checked text and the any-assistant gesture
        // setting is not on.
        if (model != null && StringsKt.contains((CharSequence) model, (CharSequence) "Pixel", false) && !hasAssistGestureAnyAssistant()) {
            // If the secure-settings permission is granted, the setting is written directly;
            // otherwise the user gets an OK/Cancel dialog instead.
            if (Permissions.Companion.writeSecureSettings(Permissions.Companion, getContext(), 0, 2, (Object) null).isGranted()) {
                Settings.Secure.putString(((EventEdit) getActivity()).getContentResolver(), "assist_gesture_any_assistant", "1");
            } else {
                showDialog(Dialogs.okCancel(getActivity(), R.string.en_assist, R.string.dc_pixel_squeeze_assist, null, 8, null),
                        new Consumer<DialogResult>() {
                    @Override
                    public void accept(DialogResult o) {
                        handleResult(o);
                    }

                    public final void handleResult(DialogResult result) {
                        // Only a positive answer opens the external page; cancelling does nothing
                        // more.
                        if (!result.isPositive()) {
                            return;
                        }
                        UrlOpener.open((Context) EventHelper.this.getActivity(),
                                "https://www.xda-developers.com/android-q-google-pixel-2-pixel-3-remap-active-edge/", false,
                                false, false, 14, null);
                    }
                });
            }
        }
    }

    public final void promptVolumeLongPress() {
        // Shows an informational message with no result handler attached.
        DialogShower.showDialog((DialogShower) this, Dialogs.message(getActivity(), R.string.en_volume_long_press, R.string.dc_volume_long_press_may_not_work, 0, false, (String) null, 56, (Object) null), (Consumer) null, 2, (Object) null);
    }

    @Override
    public String getArgName(int argType, int actionCode) {
        return ActionCodes.getArgName(argType, actionCode);
    }
}
