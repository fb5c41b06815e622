package com.fenvolia.taskerm.settings;

import android.content.Context;

import net.ixletro.android.taskerm.AndroidUtil;

/**
 * How the editors show code: in a monospace font (preference "codeMonospace", on by default) at
 * a text size (preference "codeTextSize", in sp).
 */
public final class EditorSettings {
    private EditorSettings() {
    }

    public static boolean useMonospace(Context context) {
        return AndroidUtil.getPrefs(context).getBoolean("codeMonospace", true);
    }

    public static float getTextSize(Context context) {
        return AndroidUtil.getPrefs(context).getInt("codeTextSize", 14);
    }
}
