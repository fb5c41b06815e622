/*
 * Static helpers that fetch the app's strings and string arrays from the context's resources.
 */
package net.ixletro.android.taskerm;

import android.content.Context;

/**
 * The app's texts from its resources.
 */
public final class StringLookup {
    private StringLookup() {
    }

    public static String get(Context context, int resId, Object... args) {
        // Without arguments the plain getString is used, so the stored text comes back
        // unformatted.
        return args.length == 0 ? context.getString(resId) : context.getString(resId, args);
    }

    public static String[] getArray(Context context, int resId) {
        return context.getResources().getStringArray(resId);
    }

}
