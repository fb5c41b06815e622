package net.ixletro.android.taskerm;

/**
 * The phone's mobile service: when it comes back, the time it did.
 */
public final class CellServiceHelper {
    private CellServiceHelper() {
    }

    private static volatile long restoredAt;

    public static void onServiceRestored() {
        restoredAt = System.currentTimeMillis();
        Logger.debug("CellService", "service restored");
    }
}
