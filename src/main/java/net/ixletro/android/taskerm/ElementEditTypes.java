package net.ixletro.android.taskerm;

import android.content.res.Resources;

/**
 * The style changes of the element-style action (its spinner 2): which take a value, and its label.
 */
public final class ElementEditTypes {
    private static final String[] LABELS = {"Colour", "Colour", "Size", null};

    private ElementEditTypes() {
    }

    public static boolean hasValue(int type) {
        return type < LABELS.length && LABELS[type] != null;
    }

    public static String getLabel(Resources res, int type) {
        return hasValue(type) ? LABELS[type] : "";
    }
}
