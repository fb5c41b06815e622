package net.ixletro.android.taskerm;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

/**
 * The app in the foreground, from the usage stats.
 */
public final class ForegroundAppUtil {
    private ForegroundAppUtil() {
    }

    /** The package last moved to the foreground within the last lookBack milliseconds, null when none. */
    public static String getForegroundPackage(Context context, long lookBack) {
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null) return null;
        long now = System.currentTimeMillis();
        UsageEvents events = usm.queryEvents(now - lookBack, now);
        UsageEvents.Event e = new UsageEvents.Event();
        String last = null;
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(e);
            if (e.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) last = e.getPackageName();
        }
        return last;
    }
}
