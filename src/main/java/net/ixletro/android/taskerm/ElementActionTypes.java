package net.ixletro.android.taskerm;

/**
 * The modes of the web-element control action (its spinner 2): which take a value, and its label.
 */
public final class ElementActionTypes {
    private static final int[] LABELS = {0, 0, 0, R.string.pl_uri, R.string.pl_content};

    private ElementActionTypes() {
    }

    public static boolean hasValue(int type) {
        return type < LABELS.length && LABELS[type] != 0;
    }

    public static int getLabelRes(int type) {
        return hasValue(type) ? LABELS[type] : R.string.pl_value;
    }
}
