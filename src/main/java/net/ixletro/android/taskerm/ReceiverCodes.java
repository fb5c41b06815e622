package net.ixletro.android.taskerm;

import java.util.Arrays;
import java.util.List;

/**
 * The receiver kinds (see ActionCodes.getReceiverClassName) the monitor switches on and off.
 */
public final class ReceiverCodes {
    private ReceiverCodes() {
    }

    public static List<Integer> all() {
        return Arrays.asList(6, 7);
    }
}
