package net.ixletro.android.taskerm;

import android.content.Context;

/**
 * Names of notification icons: a name with no drawable of its own falls back to the default.
 */
public final class IconNames {
    private IconNames() {
    }

    public static String resolve(Context context, String name) {
        boolean exists = name != null && context.getResources().getIdentifier(name, "drawable", context.getPackageName()) != 0;
        return exists ? name : "cust_notification";
    }
}
