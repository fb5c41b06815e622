package com.fenvolia.taskerm.licensing;

/**
 * The licensing library could not check the licence.
 */
final class PolicyFailure extends PolicyResponse {
    private final String message;

    PolicyFailure(String message) {
        this.message = message;
    }

    public final String getMessage() {
        return this.message;
    }
}
