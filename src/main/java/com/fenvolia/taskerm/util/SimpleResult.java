package com.fenvolia.taskerm.util;

/**
 * The outcome of an operation: whether it succeeded.
 */
public class SimpleResult {
    private final boolean success;

    public SimpleResult(boolean success) {
        this.success = success;
    }

    public final boolean getSuccess() {
        return this.success;
    }
}
