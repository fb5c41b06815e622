package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.Intent;

/**
 * What comes back from the system's grant pages.
 */
public final class ActivityResults {
    private ActivityResults() {
    }

    /** After the all-files grant page: logs whether the grant is now there. */
    public static void handle(Context context, int resultCode, Intent data) {
        Logger.info("ActivityResults", "file access " + (FileAccess.hasGrant(context) ? "granted" : "not granted"));
    }
}
