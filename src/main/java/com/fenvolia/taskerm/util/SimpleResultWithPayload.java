/*
 * Adds a payload and a ResultError to SimpleResult's success flag; success and error are set
 * independently of each other.
 */
package com.fenvolia.taskerm.util;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * An outcome that carries a value, and an error when there is one.
 */
public class SimpleResultWithPayload<P, E extends ResultError> extends SimpleResult {
    private final P payload;
    private final E error;

    public SimpleResultWithPayload(boolean success, P payload, E error) {
        super(success);
        this.payload = payload;
        this.error = error;
    }

    public SimpleResultWithPayload(boolean success, P payload, E error, int defaultsMask, DefaultConstructorMarker marker) {
        // Kotlin default-argument form: bit 4 marks error as not passed, so it defaults to null;
        // other bits leave the arguments as given.
        this(success, payload, (defaultsMask & 4) != 0 ? null : error);
    }

    public final P getPayload() {
        return this.payload;
    }

    public final E getError() {
        return this.error;
    }
}
