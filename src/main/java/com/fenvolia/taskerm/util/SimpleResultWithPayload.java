package com.fenvolia.taskerm.util;

/**
 * An outcome with what the operation gave (null when it failed).
 */
public class SimpleResultWithPayload<T> extends SimpleResult {
    private final T payload;

    public SimpleResultWithPayload(T payload) {
        super(payload != null);
        this.payload = payload;
    }

    public T getPayload() {
        return payload;
    }
}
