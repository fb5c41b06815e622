/*
 * Stand-in for the Play licensing library (com.google.android.vending.licensing), which no registry
 * serves: what a licence check answers to.
 */
package com.google.android.vending.licensing;

public interface LicenseCheckerCallback {
    void allow(int reason);

    void dontAllow(int reason);

    void applicationError(int errorCode);
}
