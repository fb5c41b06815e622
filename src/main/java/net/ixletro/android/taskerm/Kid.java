package net.ixletro.android.taskerm;

import android.content.Context;

/**
 * The kid mode: the app built as a stand-alone kid app that runs one project, under its own
 * package. This build is the full app.
 */
public final class Kid {
    private Kid() {
    }

    public static boolean isKid() {
        return false;
    }

    public static boolean isKid(Context context) {
        return isKid();
    }

    /** Whether the running package is a kid app, which shows the main app's resources. */
    public static boolean isKidApp(Context context) {
        return !context.getPackageName().equals(ComponentUtil.getAppPackage());
    }
}
