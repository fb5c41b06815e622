package net.ixletro.android.taskerm;

import android.graphics.Typeface;
import android.widget.TextView;

/**
 * How argument values show.
 */
public final class ArgDisplay {
    private ArgDisplay() {
    }

    /** The slider value that reads "never": a plugin's longest timeout. */
    public static int getNeverValue() {
        return 3600;
    }

    public static void applyStyle(TextView view, int style) {
        view.setTypeface(null, style == Typeface.ITALIC ? Typeface.ITALIC : Typeface.NORMAL);
    }
}
