/*
 * Receives the result of the background license check that isLicensedCachedOnly starts when no
 * usable cache exists, and only logs whether it came back licensed. The shared INSTANCE holds no
 * state.
 */
package com.fenvolia.taskerm.licensing;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import net.ixletro.android.taskerm.Logger;

final class CachedResultLogger extends Lambda<Unit> implements Function1<TaskerLicenseChecker.LicenseResult, Unit> {
    public static final CachedResultLogger INSTANCE = new CachedResultLogger();

    CachedResultLogger() {
        super(1);
    }

    @Override
    public final Unit invoke(TaskerLicenseChecker.LicenseResult licenseResult) {
        Logger.log("LicenseCheckerTasker", "Cached only, no cache result is licensed: " + licenseResult.isLicensed());
        return Unit.INSTANCE;
    }
}
