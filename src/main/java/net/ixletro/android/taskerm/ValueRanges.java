package net.ixletro.android.taskerm;

/**
 * The levels the set-level action can set, with their maximum (-1: unknown).
 */
public final class ValueRanges {
    private static final String[] NAMES = {"Screen Brightness", "Media Volume", "Ringer Volume", "Alarm Volume", "Keyboard Backlight"};
    private static final int[] MAX = {255, 15, 7, 7, -1};

    private ValueRanges() {
    }

    public static String[] getNames() {
        return NAMES;
    }

    public static int getMax(String name) {
        int i = AndroidUtil.indexOf(name, NAMES);
        return i == -1 ? -1 : MAX[i];
    }
}
