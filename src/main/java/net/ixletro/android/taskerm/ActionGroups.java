package net.ixletro.android.taskerm;

import java.util.Arrays;
import java.util.List;

/**
 * Actions whose first choice (Off/On/Toggle and the like) decides what their other rows mean.
 */
public final class ActionGroups {
    private static final List<Integer> SELECTORS = Arrays.asList(113, 150, 244, 254, 312);

    private ActionGroups() {
    }

    public static boolean isSelectorAction(int code) {
        return SELECTORS.contains(code);
    }
}
