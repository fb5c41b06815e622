package com.fenvolia.taskerm.licensing;

/**
 * The licence could not be checked.
 */
public final class LicenseException extends Exception {
    public LicenseException(String message) {
        super(message);
    }
}
