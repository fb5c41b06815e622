package com.fenvolia.taskerm.rx;

import android.content.Context;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import net.ixletro.android.taskerm.Logger;

/**
 * Runs work off the calling thread.
 */
public final class BackgroundRunner {
    private BackgroundRunner() {
    }

    /** Subscribes in the background and hands the value on; an error is logged. */
    public static <T> void subscribe(Single<T> single, Context context, Function1<? super T, Unit> onSuccess) {
        single.subscribeOn(Schedulers.io()).subscribe(onSuccess::invoke, error -> Logger.log("BackgroundRunner", "Failed: " + error));
    }

    /** The Single the block makes, made and subscribed to in the background. */
    public static <T> Single<T> getInBackground(Function0<? extends Single<T>> block) {
        return Single.defer(block::invoke).subscribeOn(Schedulers.io());
    }

    public static void runInBackground(Function0<Unit> block) {
        Completable.fromAction(block::invoke).subscribeOn(Schedulers.io()).subscribe(() -> {
        }, error -> Logger.log("BackgroundRunner", "Failed: " + error));
    }
}
