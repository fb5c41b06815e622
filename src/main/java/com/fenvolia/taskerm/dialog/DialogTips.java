package com.fenvolia.taskerm.dialog;

import android.content.Context;

import net.ixletro.android.taskerm.R;

/**
 * The tip about dialogs shown when a dialog action is chosen.
 */
public class DialogTips {
    private final String text;

    private DialogTips(String text) {
        this.text = text;
    }

    public static DialogTips build(Context context) {
        return new DialogTips(context.getString(R.string.tip_dialog_timeout));
    }

    public String getText() {
        return text;
    }
}
