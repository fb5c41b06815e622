package com.fenvolia.taskerm.util;

/**
 * A failed outcome and why it failed.
 */
public class SimpleResultError extends SimpleResult {
    private final String error;

    public SimpleResultError(String error) {
        super(false);
        this.error = error;
    }
}
