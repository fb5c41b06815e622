package com.fenvolia.taskerm.helper.actions;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.Spinner;

import com.fenvolia.taskerm.configurable.Config;
import com.fenvolia.taskerm.configurable.Configurable;
import com.fenvolia.taskerm.dialog.DialogButtonResult;
import com.fenvolia.taskerm.dialog.DialogRx;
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

import d.f.a.a_2;
import d.f.a.b_2;
import d.f.b.k;
import d.l.n;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.ActionCodes;
import net.ixletro.android.taskerm.EventEdit;
import net.ixletro.android.taskerm.HasArgsEdit;
import net.ixletro.android.taskerm.R;

/**
 * Edit helper for event screens; the activity must be an EventEdit.
 */
public final class EventHelper extends HasArgsEditHelper {
    public EventHelper(EventEdit activity) {
        super((HasArgsEdit) activity);
        k.b(activity, "activity");
    }

    @Override
    public ConfigurableEditHandler getEditHandler(HasArgsEdit edit, Configurable configurable) {
        // The casts throw unless edit is an EventEdit and configurable is an EventConfigurable.
        return buildEvent((EventEdit) edit, (EventConfigurable) configurable);
    }

    @Override
    public Config getConfig() {
        return (Config) getEventConfig();
    }

    public EventConfig getEventConfig() {
        return EventConfigs.get();
    }

    public ConfigurableEditHandler<Action, ?, EventEdit> buildEvent(EventEdit eventEdit, EventConfigurable<?, ?, ?, ?> configurable) {
        k.b(eventEdit, "receiver$0");
        k.b(configurable, "configurable");
        return ((EventConfigurable) configurable).createEditHandler((HasArgsEdit) eventEdit);
    }

    @Override
    public boolean isArgHidden(int i, int i2) {
        // No argument of any event is hidden, whatever the indices.
        return false;
    }

    public final void applyArgSpinners(Spinner[] argSpinners, EditText[] argEditTextViews) {
        k.b(argSpinners, "argSpinners");
        k.b(argEditTextViews, "argEditTextViews");
        HasArgsEditHelpers.setupArgSpinners(this, argSpinners, argEditTextViews, false, null, 8, null);
    }

    private final void applyNfcText(EditText[] textViews, int textIndex, b_2<? super NFCTagTasker, String> tagToText) {
        // The loader is handed to runInBackground and posts its field update back to the main
        // thread itself.
        runInBackground((a_2) new NfcTagTextLoader(this, tagToText, textViews, textIndex));
    }

    public final void applyNfcTagName(EditText[] argEditTextViews) {
        k.b(argEditTextViews, "argEditTextViews");
        // Field 0 receives the tag name and field 1 the tag id. These indices must match the
        // event's argument order.
        applyNfcText(argEditTextViews, 0, (b_2) NfcTagNameGetter.instance);
    }

    public final void applyNfcTagId(EditText[] argEditTextViews) {
        k.b(argEditTextViews, "argEditTextViews");
        applyNfcText(argEditTextViews, 1, (b_2) NfcTagIdGetter.instance);
    }

    public final boolean hasAssistGestureAnyAssistant() {
        // Settings.Secure.getString returns null when the key has never been written.
        return k.a((Object) Settings.Secure.getString(((EventEdit) getActivity()).getContentResolver(), "assist_gesture_any_assistant"), (Object) "1");
    }

    public final void promptPixelSqueezeAssist() {
        String model = Build.MODEL;
        // Does nothing when Build.MODEL is null, the "Pixel" check fails, or
        // hasAssistGestureAnyAssistant is already true.
        if (model != null && n.c((CharSequence) model, (CharSequence) "Pixel", false, 2, (Object) null) && !hasAssistGestureAnyAssistant()) {
            // With the secure-settings permission the setting is written silently; Android refuses
            // Settings.Secure writes without it. Otherwise the user is asked, and only a positive
            // answer opens the explanation page.
            if (Permissions.Companion.writeSecureSettings(Permissions.Companion, getContext(), 0, 2, (Object) null).isGranted()) {
                Settings.Secure.putString(((EventEdit) getActivity()).getContentResolver(), "assist_gesture_any_assistant", "1");
            } else {
                showDialog(DialogRx.okCancel(getActivity(), R.string.en_assist, R.string.dc_pixel_squeeze_assist, null, 8, null),
                        (c.a.d.f_2) new c.a.d.f_2() {
                    @Override
                    public void accept(Object o) {
                        handleResult((DialogButtonResult) o);
                    }

                    public final void handleResult(DialogButtonResult result) {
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
        // Informational only; no result handler is passed.
        DialogShower.showDialog((DialogShower) this, DialogRx.message(getActivity(), R.string.en_volume_long_press, R.string.dc_volume_long_press_may_not_work, 0, false, (String) null, 56, (Object) null), (c.a.d.f_2) null, 2, (Object) null);
    }

    @Override
    public String getArgName(int argType, int actionCode) {
        return ActionCodes.getArgName(argType, actionCode);
    }
}
