/*
 * Maps a full check's answer to a LicenseResult through the notify helper's isLicensed, which
 * looks only at whether the payload is Licensed.
 */
package com.fenvolia.taskerm.licensing;

import android.content.Context;

import com.fenvolia.taskerm.util.ResultErrorMessage;
import com.fenvolia.taskerm.util.SimpleResultWithPayload;
import com.fenvolia.taskerm.util.TaskerApp;

import io.reactivex.functions.Function;

/**
 * Turns a full check's answer into its LicenseResult: not licensed comes with the intent that
 * gets a licence.
 */
final class ErrorNotifier implements Function<SimpleResultWithPayload<LicenseStatus, ResultErrorMessage>, TaskerLicenseChecker.LicenseResult> {
    final LicenseNotifyHelper notifyHelper;
    final TaskerApp app;

    ErrorNotifier(LicenseNotifyHelper notifyHelper, Context context, String notificationId, TaskerApp app) {
        this.notifyHelper = notifyHelper;
        this.app = app;
    }

    @Override
    public final TaskerLicenseChecker.LicenseResult apply(SimpleResultWithPayload<LicenseStatus, ResultErrorMessage> status) {
        boolean licensed = this.notifyHelper.isLicensed(status);
        // A licensed result carries a null intent; otherwise the intent is fetched from the app's
        // licence checker on each call, so Unlicensed or Retry both give (false, intent).
        return new TaskerLicenseChecker.LicenseResult(licensed, licensed ? null : this.app.getLicenseChecker().getLicensingIntent());
    }
}
