/*
 * Creates outcomes; withPayload gives a successful one holding the payload and a null error.
 */
package com.fenvolia.taskerm.util;

/**
 * Makes outcomes.
 */
public final class SimpleResults {
    private SimpleResults() {
    }

    public static <P, E extends ResultError> SimpleResultWithPayload<P, E> withPayload(P payload) {
        return new SimpleResultWithPayload<>(true, payload, null);
    }
}
