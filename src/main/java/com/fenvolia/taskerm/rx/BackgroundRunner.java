package com.fenvolia.taskerm.rx;

import android.content.Context;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.functions.Action;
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

    /** The work, run on the scheduler when subscribed to. */
    public static Completable run(Scheduler scheduler, Action work) {
        return Completable.fromAction(work).subscribeOn(scheduler);
    }

    /** Reports a failure to the user as well as to the log. */
    public static void handleError(Context context, Throwable error) {
        Logger.log("BackgroundRunner", "Failed: " + error);
        net.ixletro.android.taskerm.AndroidUtil.flashText(context, String.valueOf(error.getMessage()));
    }

    /** Subscribes to the work; an error is logged. */
    public static void subscribe(Completable work, Context context) {
        work.subscribe(() -> {
        }, error -> Logger.log("BackgroundRunner", "Failed: " + error));
    }
}
