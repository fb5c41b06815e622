package net.ixletro.android.taskerm;

import android.content.Context;

/**
 * Names of notification icons as the user picks them. The app ships each icon under the name it
 * is picked by, so a name resolves to itself; one with no drawable then has no id, and the
 * monitor keeps its last icon.
 */
public final class IconNames {
    private IconNames() {
    }

    public static String resolve(Context context, String name) {
        return name;
    }
}
