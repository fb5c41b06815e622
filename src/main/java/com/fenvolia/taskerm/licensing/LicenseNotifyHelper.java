package com.fenvolia.taskerm.licensing;

import android.content.Context;

import com.fenvolia.taskerm.util.ResultErrorMessage;
import com.fenvolia.taskerm.util.SimpleResultWithPayload;

/**
 * Reads a check's answer for one full check: whether the app is licensed and whether the user is
 * to be told when it is not.
 */
final class LicenseNotifyHelper {
    final boolean notifyIfNotLicensed;

    LicenseNotifyHelper(boolean notifyIfNotLicensed, Context context) {
        this.notifyIfNotLicensed = notifyIfNotLicensed;
    }

    // The answer's success flag is no proof: a fallback answer can be a successful Unlicensed.
    final boolean isLicensed(SimpleResultWithPayload<LicenseStatus, ResultErrorMessage> result) {
        return result.getPayload() == LicenseStatus.Licensed;
    }
}
