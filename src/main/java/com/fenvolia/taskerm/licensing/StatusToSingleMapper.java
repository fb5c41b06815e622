/*
 * Used as the flatMap step in checkLicense. Each policy response pushed by the license callback
 * becomes a one-value Observable carrying a LicenseStatus result, or an error Observable. A
 * ShakeFilter payload keeps its status. A PolicyFailure payload or a missing payload becomes a
 * LicenseException.
 */
package com.fenvolia.taskerm.licensing;

import com.fenvolia.taskerm.util.ResultErrorMessage;
import com.fenvolia.taskerm.util.SimpleResultWithPayload;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import kotlin.NoWhenBranchMatchedException;

final class StatusToSingleMapper implements Function<SimpleResultWithPayload<PolicyResponse, ResultErrorMessage>, Observable<SimpleResultWithPayload<LicenseStatus, ResultErrorMessage>>> {
    public static final StatusToSingleMapper INSTANCE = new StatusToSingleMapper();

    StatusToSingleMapper() {
    }

    @Override
    public final Observable<SimpleResultWithPayload<LicenseStatus, ResultErrorMessage>> apply(SimpleResultWithPayload<PolicyResponse, ResultErrorMessage> response) {
        Observable<SimpleResultWithPayload<LicenseStatus, ResultErrorMessage>> result;
        PolicyResponse policyResponse = response.getPayload();
        if (policyResponse != null) {
            if (policyResponse instanceof ShakeFilter) {
                ShakeFilter statusResponse = (ShakeFilter) policyResponse;
                // The success flag is true only for Licensed. Unlicensed and Retry are still
                // emitted as values with the flag false, and the response's error is carried
                // across unchanged.
                result = Observable.just(new SimpleResultWithPayload(statusResponse.getStatus() == LicenseStatus.Licensed, statusResponse.getStatus(), response.getError()));
            } else if (policyResponse instanceof PolicyFailure) {
                result = Observable.error(new LicenseException(((PolicyFailure) policyResponse).getMessage()));
            } else {
                // Any other PolicyResponse subtype throws inside the flatMap mapper, which RxJava
                // delivers as an error of the stream.
                throw new NoWhenBranchMatchedException();
            }
            return result;
        }
        // A response with no payload at all is reported with this generic message.
        Observable<SimpleResultWithPayload<LicenseStatus, ResultErrorMessage>> failed = Observable.error(new LicenseException("Couldn't check license"));
        return failed;
    }
}
