/*
 * A Kotlin no-argument function that makes a new PublishSubject for the licensing answers on each
 * invoke; the shared INSTANCE holds no state.
 */
package com.fenvolia.taskerm.licensing;

import com.fenvolia.taskerm.util.ResultErrorMessage;
import com.fenvolia.taskerm.util.SimpleResultWithPayload;

import io.reactivex.subjects.PublishSubject;

import kotlin.jvm.functions.Function0;

/**
 * Makes the publisher that carries the licensing library's answers.
 */
final class PublisherFactory implements Function0<PublishSubject<SimpleResultWithPayload<PolicyResponse, ResultErrorMessage>>> {
    public static final PublisherFactory INSTANCE = new PublisherFactory();

    @Override
    public final PublishSubject<SimpleResultWithPayload<PolicyResponse, ResultErrorMessage>> invoke() {
        // A PublishSubject replays nothing, so a subscriber hears only the answers sent after it
        // subscribes.
        return PublishSubject.create();
    }
}
