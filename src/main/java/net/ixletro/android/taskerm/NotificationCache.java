package net.ixletro.android.taskerm;

import java.util.HashMap;
import java.util.Map;

/**
 * The texts of the notifications the app has seen, which notification states read; cleared when
 * variables change.
 */
public final class NotificationCache {
    private NotificationCache() {
    }

    private static final Map<String, String> texts = new HashMap<>();

    public static synchronized void clear() {
        texts.clear();
    }
}
