package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * The scenes on show: shown, edited and hidden through the monitor's start intents (SS, CE, DE),
 * told of configuration changes and of the variables they show.
 */
public final class ConfigurationHandler {
    private ConfigurationHandler() {
    }

    private static final Map<String, Bundle> shown = new HashMap<>();

    /** Whether a scene is on show. */
    public static synchronized boolean isActive() {
        return !shown.isEmpty();
    }

    public static synchronized void show(Context context, String scene, Bundle extras) {
        if (scene != null) shown.put(scene, extras == null ? new Bundle() : extras);
        Logger.debug("Scenes", "show " + scene);
    }

    /** An element of a scene on show is changed (extras: what to set). */
    public static synchronized void handleEditIntent(Context context, String scene, Intent intent) {
        if (shown.containsKey(scene) && intent.getExtras() != null) shown.get(scene).putAll(intent.getExtras());
    }

    /** A scene is hidden. */
    public static synchronized void handleIntent(Context context, String scene, Intent intent) {
        shown.remove(scene);
    }

    /** The scenes are laid out again for the new configuration (null: as they are). */
    public static void onConfigurationChange(Context context, Configuration config) {
        Logger.debug("Scenes", "configuration change, " + shown.size() + " scenes shown");
    }

    /** A variable the scenes may show was set. */
    public static synchronized void sendVariableSet(Context context, String name, String value) {
        for (Bundle b : shown.values()) if (b.containsKey(name)) b.putString(name, value);
    }

    public static synchronized void sendVariableCleared(Context context, String command, String name, Object unused) {
        for (Bundle b : shown.values()) b.remove(name);
    }
}
