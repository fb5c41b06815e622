/*
 * Wraps one LicenseStatus as a PolicyResponse so it travels on the same publisher as a
 * PolicyFailure.
 */
package com.fenvolia.taskerm.licensing;

/**
 * The licence server's status answer.
 */
final class ShakeFilter extends PolicyResponse {
    private final LicenseStatus status;

    ShakeFilter(LicenseStatus status) {
        this.status = status;
    }

    public final LicenseStatus getStatus() {
        return this.status;
    }
}
