package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Passes a configuration change (orientation, keyboard) on to the scenes on show.
 */
public final class ConfigChangeNotifier {
    private ConfigChangeNotifier() {
    }

    public static void notifyChange(Context context, Configuration config) {
        ConfigurationHandler.onConfigurationChange(context, config);
    }
}
