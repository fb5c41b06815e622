package net.ixletro.android.taskerm;

import android.content.Context;

/**
 * Names as lists show them: an empty name reads "None".
 */
public final class NameDisplay {
    private NameDisplay() {
    }

    public static String toDisplayName(Context context, String name) {
        return name.isEmpty() ? context.getString(R.string.word_none) : name;
    }

    public static String fromDisplayName(Context context, String display) {
        return display.equals(context.getString(R.string.word_none)) ? "" : display;
    }
}
