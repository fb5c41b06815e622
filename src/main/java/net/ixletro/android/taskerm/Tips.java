package net.ixletro.android.taskerm;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

/**
 * Tips: short advice shown a limited number of times each, counted in the app's preferences.
 */
public final class Tips {
    /** Kinds of tip. */
    static final int DIALOG = 0, TOAST = 1;

    private Tips() {
    }

    /** Shows tip res as a toast. */
    public static void show(Context context, int res) {
        Toast.makeText(context, res, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows tip res (a dialog or a toast by kind) unless it was shown times times already.
     * Returns whether it showed.
     */
    public static boolean show(Context context, int kind, int res, int times) {
        SharedPreferences prefs = context.getSharedPreferences("tips", Context.MODE_PRIVATE);
        String key = context.getResources().getResourceEntryName(res);
        int shown = prefs.getInt(key, 0);
        if (shown >= times) return false;
        prefs.edit().putInt(key, shown + 1).apply();
        if (kind == DIALOG) new AlertDialog.Builder(context).setMessage(res).setPositiveButton(R.string.button_label_ok, null).show();
        else show(context, res);
        return true;
    }
}
