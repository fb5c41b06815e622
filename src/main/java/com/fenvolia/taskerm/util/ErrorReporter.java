package com.fenvolia.taskerm.util;

import android.content.Context;

import net.ixletro.android.taskerm.AndroidUtil;
import net.ixletro.android.taskerm.Logger;

/**
 * Records an unexpected error: logged, and the last one kept in the preference "lastError".
 */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void report(Throwable error, Context context, String where) {
        Logger.error("Error", where, error);
        AndroidUtil.getPrefs(context).edit().putString("lastError", where + ": " + error).apply();
    }
}
