package com.fenvolia.taskerm.licensing;

/**
 * A licence server's answer: the app is licensed, it is not, or the server could not tell and
 * the check should be tried again.
 */
public enum LicenseStatus {
    Licensed,
    Unlicensed,
    Retry
}
