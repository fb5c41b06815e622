package com.fenvolia.taskerm.util;

import android.content.Context;

import net.ixletro.android.taskerm.Logger;

/**
 * The app's databases. This build keeps its data in files and preferences, so there are no open
 * databases to reset when the monitor stops.
 */
public final class db {
    private db() {
    }

    public static void reset(Context context) {
        Logger.debug("db", "reset");
    }
}
