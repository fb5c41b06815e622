package com.fenvolia.taskerm.licensing;

import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.fenvolia.taskerm.util.ResultErrorMessage;
import com.fenvolia.taskerm.util.SimpleResultWithPayload;

import io.reactivex.subjects.PublishSubject;

/**
 * Hands each answer of the licensing library to the checker's publisher. It never ends the
 * publisher: the publisher lives as long as the checker and carries every check's answer.
 */
final class LicenceCheckerCallbackTasker implements LicenseCheckerCallback {
    private final PublishSubject<SimpleResultWithPayload<PolicyResponse, ResultErrorMessage>> publisher;

    LicenceCheckerCallbackTasker(PublishSubject<SimpleResultWithPayload<PolicyResponse, ResultErrorMessage>> publisher) {
        this.publisher = publisher;
    }

    @Override
    public void allow(int reason) {
        this.publisher.onNext(new SimpleResultWithPayload<>(true, new ShakeFilter(LicenseStatus.Licensed), null));
    }

    @Override
    public void dontAllow(int reason) {
        this.publisher.onNext(new SimpleResultWithPayload<>(false, new ShakeFilter(reason == Policy.RETRY ? LicenseStatus.Retry : LicenseStatus.Unlicensed), null));
    }

    @Override
    public void applicationError(int errorCode) {
        this.publisher.onNext(new SimpleResultWithPayload<>(false, new PolicyFailure("Licensing library error " + errorCode), null));
    }
}
