package net.ixletro.android.taskerm;

/**
 * Names of the app's SharedPreferences files.
 */
public final class PrefFiles {
    private PrefFiles() {
    }

    /** The main settings, the same file as AndroidUtil.getPrefs. */
    public static final String MAIN = "net.ixletro.android.taskerm_preferences";
    /** The last fix of each location context, keyed by profile id. */
    public static final String LOCATIONS = "locations";
}
