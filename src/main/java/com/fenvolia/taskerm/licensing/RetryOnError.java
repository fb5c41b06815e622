/*
 * Acts as the first error handler on LicenseGate's check. It logs the failure and, in one case
 * only, retries once with the cache-aware checkLicense() under the same timeout. In every other
 * case the original error is passed on to the later handlers.
 */
package com.fenvolia.taskerm.licensing;

import com.fenvolia.taskerm.util.ResultErrorMessage;
import com.fenvolia.taskerm.util.SimpleResultWithPayload;
import com.fenvolia.taskerm.util.TaskerApp;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import net.ixletro.android.taskerm.Logger;

final class RetryOnError implements Function<Throwable, SingleSource<? extends SimpleResultWithPayload<LicenseStatus, ResultErrorMessage>>> {
    final boolean notifyIfNotLicensed;
    final boolean useCache;
    final TaskerApp app;
    final long timeoutSeconds;

    RetryOnError(boolean notifyIfNotLicensed, boolean useCache, TaskerApp app, long timeoutSeconds) {
        this.notifyIfNotLicensed = notifyIfNotLicensed;
        this.useCache = useCache;
        this.app = app;
        this.timeoutSeconds = timeoutSeconds;
    }

    @Override
    public final SingleSource<? extends SimpleResultWithPayload<LicenseStatus, ResultErrorMessage>> apply(Throwable error) {
        Logger.log("LicenseCheckerTasker", "isLicensedNotifyIfNot onerrror: " + error.getMessage());
        // Retrying needs notifyIfNotLicensed true and useCache false. isCachedLicensed (false,
        // true) retries. The background check from isLicensedCachedOnly (notify false) and any
        // useCache call rethrow instead.
        if (!this.notifyIfNotLicensed || this.useCache) {
            return Single.error(error);
        }
        // A failure of this retry is not retried again; it reaches ErrorStatusFallback.
        return this.app.getLicenseChecker().checkLicense().timeout(this.timeoutSeconds, TimeUnit.SECONDS);
    }
}
