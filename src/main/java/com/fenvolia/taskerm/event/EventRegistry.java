package com.fenvolia.taskerm.event;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Event codes the app knows that may come with no profile waiting for them.
 */
public final class EventRegistry {
    private EventRegistry() {
    }

    private static final Set<Integer> CODES = new HashSet<>(Arrays.asList(
            5, 30, 32, 37, 46, 72, 86, 90, 101, 134, 135, 136, 203, 205, 206, 208, 210, 215, 216, 222,
            300, 302, 304, 411, 413, 422, 424, 429, 450, 451, 453, 460, 461, 463, 464, 1000, 2000, 2050));

    public static boolean isRegisteredCode(int code) {
        return CODES.contains(code);
    }
}
