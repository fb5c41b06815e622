package net.ixletro.android.taskerm;

/**
 * The notification icons older versions stored by number, by their names now.
 */
public final class LegacyIcons {
    private LegacyIcons() {
    }

    private static final String[] NAMES = {"cust_notification", "cust_transparent", "cust_warning"};

    /** The name of legacy icon number id, null for an unknown number. */
    public static String getName(int id) {
        return id >= 0 && id < NAMES.length ? NAMES[id] : null;
    }
}
