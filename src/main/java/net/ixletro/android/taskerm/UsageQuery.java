package net.ixletro.android.taskerm;

import android.content.Context;

/**
 * The app used most recently, from the usage stats.
 */
public final class UsageQuery {
    private UsageQuery() {
    }

    /** The package last in the foreground within the last millis milliseconds, "" when none. */
    public static String recent(Context context, long millis) {
        String pkg = ForegroundAppUtil.getForegroundPackage(context, millis);
        return pkg == null ? "" : pkg;
    }
}
