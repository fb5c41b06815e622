package com.fenvolia.taskerm.util;

import android.content.Context;

/**
 * The app's own directories, made before its data is used.
 */
public final class ConfigUtil {
    private ConfigUtil() {
    }

    public static void prepare(Context context) {
        context.getFilesDir().mkdirs();
    }
}
