package net.ixletro.android.taskerm;

/**
 * Names of state codes for the log.
 */
public final class StateCodes {
    private StateCodes() {
    }

    public static String getName(Integer code) {
        return ConnectivityEvents.getLabel(code);
    }
}
