package net.ixletro.android.taskerm;

import android.content.res.Resources;

/**
 * Hints that depend on another row's choice.
 */
public final class ArgHints {
    private ArgHints() {
    }

    /** The quick tile's task row names the tile chosen. */
    public static String forSelection(Resources res, int selection) {
        return res.getString(R.string.hint_tile_tasks, selection + 1);
    }
}
