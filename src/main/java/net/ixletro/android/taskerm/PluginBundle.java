package net.ixletro.android.taskerm;

import android.os.Bundle;

/**
 * Keys a plugin may put in its configuration for the app.
 */
public final class PluginBundle {
    private PluginBundle() {
    }

    /** The time the plugin asks the app to wait for it to finish, in ms. */
    public static final class Timeout {
        static final String KEY = "net.ixletro.android.taskerm.extras.REQUESTED_TIMEOUT";

        private Timeout() {
        }

        public static boolean has(Bundle b) {
            return b.containsKey(KEY);
        }

        public static int getMs(Bundle b) {
            return b.getInt(KEY);
        }

        public static void remove(Bundle b) {
            b.remove(KEY);
        }
    }
}
