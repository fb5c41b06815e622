package net.ixletro.android.taskerm;

import android.app.ActionBar;
import android.app.Activity;

/**
 * Sets up an activity's action bar.
 */
public final class ActionBarHelper {
    private ActionBarHelper() {
    }

    /** Shows the title, and the Up button when up. */
    public static void configure(Activity activity, boolean up) {
        ActionBar bar = activity.getActionBar();
        if (bar == null) return;
        bar.setDisplayShowTitleEnabled(true);
        bar.setDisplayHomeAsUpEnabled(up);
    }

    public static void setElevation(ActionBar bar, float elevation) {
        if (bar != null) bar.setElevation(elevation);
    }
}
