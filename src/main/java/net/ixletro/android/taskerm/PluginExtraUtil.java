package net.ixletro.android.taskerm;

import android.content.Intent;
import android.os.Bundle;

/**
 * Extras the app passes between plugins.
 */
public final class PluginExtraUtil {
    private PluginExtraUtil() {
    }

    /** Variables one plugin's reply gives, passed on to the next plugin queried. */
    public static final class PassThrough {
        public static void add(Intent intent, Bundle results) {
            if (results != null) intent.putExtra("net.ixletro.android.tasker.extras.PASS_THROUGH", results);
        }
    }
}
