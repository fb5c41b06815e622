package com.fenvolia.taskerm.event;

import com.fenvolia.taskerm.helper.ConfigurableEditHandler;

import net.ixletro.android.taskerm.Action;
import net.ixletro.android.taskerm.EventEdit;
import net.ixletro.android.taskerm.HasArgsEdit;

/**
 * The events whose editors do more than show their rows: the NFC tag event reads a tag into
 * its name and id rows, the assistance and volume long-press events explain what they need.
 */
public final class EventConfigs {
    /** The monitor's codes: a scanned tag (NFCTSCN), the assist intent, a volume key's long press. */
    public static final int NFC_TAG = 2068, ASSISTANCE = 201, VOLUME_LONG_PRESS = 2093;

    private static EventConfig config;

    private EventConfigs() {
    }

    /** A handler of the event editor. */
    static class Handler extends ConfigurableEditHandler<Action, EventConfigurable<?, ?, ?, ?>, EventEdit> {
        Handler(EventEdit edit, EventConfigurable<?, ?, ?, ?> kind) {
            super(edit, kind);
        }

        @Override
        public void onShown() {
            if (configurable.getCode() == ASSISTANCE) edit.getHelper().promptPixelSqueezeAssist();
            else if (configurable.getCode() == VOLUME_LONG_PRESS) edit.getHelper().promptVolumeLongPress();
        }

        @Override
        public boolean onPick(int i) {
            if (configurable.getCode() != NFC_TAG || i > 1) return false;
            if (i == 0) edit.getHelper().applyNfcTagName(edit.getArgFields());
            else edit.getHelper().applyNfcTagId(edit.getArgFields());
            return true;
        }
    }

    private static EventConfigurable<Action, String, Handler, EventEdit> kind(int code) {
        return new EventConfigurable<Action, String, Handler, EventEdit>(code) {
            @Override
            public Handler createEditHandler(HasArgsEdit edit) {
                return new Handler((EventEdit) edit, this);
            }
        };
    }

    public static synchronized EventConfig get() {
        if (config == null) config = new EventConfig(kind(NFC_TAG), kind(ASSISTANCE), kind(VOLUME_LONG_PRESS));
        return config;
    }
}
