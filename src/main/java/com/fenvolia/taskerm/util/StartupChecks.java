package com.fenvolia.taskerm.util;

import android.content.Context;

import net.ixletro.android.taskerm.AndroidUtil;
import net.ixletro.android.taskerm.AppData;
import net.ixletro.android.taskerm.Logger;

/**
 * Checks run when the device starts: warns when the app's data file is missing.
 */
public final class StartupChecks {
    private StartupChecks() {
    }

    public static void run(Context context, boolean fromUi) {
        if (!AndroidUtil.fileExists(context, AppData.FILE)) Logger.warn("Startup", "no data file " + AppData.FILE);
    }
}
