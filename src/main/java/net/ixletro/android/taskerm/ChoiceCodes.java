package net.ixletro.android.taskerm;

/**
 * Characters that are hard to type into a text argument, offered by a popup.
 */
public final class ChoiceCodes {
    private ChoiceCodes() {
    }

    private static final int[] CODES = {'\n', '\t', '%', '\\'};

    public static int[] getCodes() {
        return CODES;
    }

    /** The text that code index inserts. */
    public static String getText(int index) {
        return new String(Character.toChars(CODES[index]));
    }

    /** How the popup shows code. */
    static String label(int code) {
        return code == '\n' ? "New Line" : code == '\t' ? "Tab" : new String(Character.toChars(code));
    }
}
