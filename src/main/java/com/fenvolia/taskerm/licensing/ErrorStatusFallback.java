/*
 * Serves as the last error handler in LicenseGate's chain. When the check still fails, it emits
 * the cached status if one is valid. Otherwise it stores Unlicensed and emits Unlicensed, so
 * callers get a value instead of an error.
 */
package com.fenvolia.taskerm.licensing;

import com.fenvolia.taskerm.util.ResultError;
import com.fenvolia.taskerm.util.ResultErrorMessage;
import com.fenvolia.taskerm.util.SimpleResultWithPayload;
import com.fenvolia.taskerm.util.SimpleResults;
import com.fenvolia.taskerm.util.TaskerApp;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import net.ixletro.android.taskerm.Logger;

final class ErrorStatusFallback implements Function<Throwable, SingleSource<? extends SimpleResultWithPayload<LicenseStatus, ResultErrorMessage>>> {
    final TaskerApp app;

    ErrorStatusFallback(TaskerApp app) {
        this.app = app;
    }

    @Override
    public final SingleSource<? extends SimpleResultWithPayload<LicenseStatus, ResultErrorMessage>> apply(Throwable error) {
        // A null result here means the saved cache time is missing or older than the one-year
        // window, not only that no status was ever stored.
        SimpleResultWithPayload cachedStatus = TaskerLicenseChecker.cachedStatusOf(this.app.getLicenseChecker());
        if (cachedStatus == null) {
            Logger.log("LicenseCheckerTasker", "isLicensedNotifyIfNot onErrorResumeNext: Could not communicate with Google Play to check license - " + error.getMessage());
            // saveStatusOf persists only the status name, so this error message is logged but not
            // kept. Saving also leaves the cache time untouched, so this status only becomes
            // readable through cachedStatusOf once a time has been marked.
            TaskerLicenseChecker.saveStatusOf(this.app.getLicenseChecker(), new SimpleResultWithPayload(false, LicenseStatus.Unlicensed, (ResultError) new ResultErrorMessage("Could not communicate with Google Play to check license")));
            // The emitted result carries no error message, unlike the one passed to saveStatusOf.
            cachedStatus = SimpleResults.withPayload(LicenseStatus.Unlicensed);
        }
        return Single.just(cachedStatus);
    }
}
