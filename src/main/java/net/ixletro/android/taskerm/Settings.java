package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The user's settings for the monitor, read from the main preferences. save copies them to a
 * preferences file of their own ("settings_state", AndroidUtil.getSettingsState) when the monitor
 * stops, and apply puts back any the main file lacks when it starts.
 */
public final class Settings {
    private Settings() {
    }

    private static SharedPreferences prefs(Context context) {
        return AndroidUtil.getPrefs(context);
    }

    /** Whether the monitor runs in the foreground with its notification (preference "mFn"). */
    public static boolean isForegroundEnabled(Context context, SharedPreferences prefs) {
        return prefs.getBoolean("mFn", true);
    }

    /** Whether the notification lists the active profiles (preference "mSap"). */
    public static boolean showsActiveProfiles(Context context, SharedPreferences prefs) {
        return prefs.getBoolean("mSap", true);
    }

    /**
     * How the editors' list builders select items (preference "listSelectMode"); in mode 5 the
     * checked items may also be moved.
     */
    public static int getListSelectMode(Context context) {
        return prefs(context).getInt("listSelectMode", 5);
    }

    /** Whether the editors show the advanced user's layout, without the variable buttons (preference "advMode"). */
    public static boolean isAdvancedMode(Context context) {
        return prefs(context).getBoolean("advMode", false);
    }

    /** Whether the notification shows its icon (preference "mSni"). */
    public static boolean showsNotificationIcon(Context context) {
        return prefs(context).getBoolean("mSni", true);
    }

    /** Whether the notification has buttons (preference "mBut"). */
    public static boolean showsNotificationButtons(Context context) {
        return prefs(context).getBoolean("mBut", false);
    }

    /** The task of notification button i (preferences "mBt0" to "mBt2"), null for none. */
    public static String getNotificationButtonTask(Context context, int i) {
        return prefs(context).getString("mBt" + i, null);
    }

    /** Whether the screen feature's monitors follow the screen (preference "mScr"). */
    public static boolean isScreenFeatureEnabled(Context context) {
        return prefs(context).getBoolean("mScr", false);
    }

    /** Whether other apps may run tasks (preference "extAccess"). */
    public static boolean isExternalAccessEnabled(Context context) {
        return prefs(context).getBoolean("extAccess", false);
    }

    /** Whether significant motion, where the device has the sensor, wakes the user-absent checks (preference "motDet"). */
    public static boolean wantMotionDetect(Context context) {
        return prefs(context).getBoolean("motDet", true);
    }

    /** Whether the static receiver is switched in the app rather than through the package manager. */
    public static boolean receiversToggledInternally() {
        return false;
    }

    /** Puts the saved settings the main preferences lack back into them. */
    public static void apply(SharedPreferences prefs, SharedPreferences saved) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> e : saved.getAll().entrySet()) {
            if (prefs.contains(e.getKey())) continue;
            Object v = e.getValue();
            if (v instanceof Boolean) editor.putBoolean(e.getKey(), (Boolean) v);
            else if (v instanceof Integer) editor.putInt(e.getKey(), (Integer) v);
            else if (v instanceof Long) editor.putLong(e.getKey(), (Long) v);
            else if (v instanceof Float) editor.putFloat(e.getKey(), (Float) v);
            else if (v instanceof String) editor.putString(e.getKey(), (String) v);
        }
        editor.apply();
    }

    /** Copies the main preferences' settings to their saved copy; commit writes at once. */
    public static void save(Context context, boolean commit, String from) {
        SharedPreferences.Editor editor = AndroidUtil.getSettingsState(context).edit().clear();
        for (Map.Entry<String, ?> e : prefs(context).getAll().entrySet()) {
            Object v = e.getValue();
            if (v instanceof Boolean) editor.putBoolean(e.getKey(), (Boolean) v);
            else if (v instanceof Integer) editor.putInt(e.getKey(), (Integer) v);
            else if (v instanceof Long) editor.putLong(e.getKey(), (Long) v);
            else if (v instanceof Float) editor.putFloat(e.getKey(), (Float) v);
            else if (v instanceof String) editor.putString(e.getKey(), (String) v);
        }
        if (commit) editor.commit();
        else editor.apply();
    }

    /** AndroidUtil.getPrefs, as parts of the monitor call it. */
    public static SharedPreferences getPrefs(Context context) {
        return prefs(context);
    }
}
