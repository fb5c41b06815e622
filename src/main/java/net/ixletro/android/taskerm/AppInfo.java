package net.ixletro.android.taskerm;

import android.content.Context;

/**
 * Facts about the app as installed.
 */
public final class AppInfo {
    private AppInfo() {
    }

    /** The API level the app targets, which decides the platform's restrictions on it. */
    public static int getTargetSdk(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }
}
