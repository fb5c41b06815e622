/*
 * Stand-in for the Play licensing library (com.google.android.vending.licensing), which no registry
 * serves. Its licence server always refuses: every check is answered, on another thread as a
 * server's answer comes, with dontAllow(NOT_LICENSED). It grants no validity time.
 */
package com.google.android.vending.licensing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class LicenseChecker {
    public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
    }

    public synchronized void checkAccess(LicenseCheckerCallback callback) {
        new Thread(() -> callback.dontAllow(Policy.NOT_LICENSED), "LicenseServer").start();
    }

    /** The time until which the last licence answer stays valid: none was ever given. */
    public long a() {
        return 0;
    }

    /** The store page where a licence for this app is got. */
    public Intent a(Context context) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
    }
}
