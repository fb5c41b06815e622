package net.ixletro.android.taskerm;

import android.content.Intent;

/**
 * An app coming to the foreground, as the accessibility service reports it.
 */
public final class AppChangeEvent {
    private AppChangeEvent() {
    }

    public static final class Extras {
        /** Whether the intent came from the accessibility service (extra "fromAccessibility"). */
        public static boolean fromAccessibility(Intent intent) {
            return intent.getBooleanExtra("fromAccessibility", false);
        }
    }
}
