package com.fenvolia.taskerm.rx;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/**
 * Thread hops for Rx callbacks.
 */
public final class RxUtil {
    private RxUtil() {
    }

    /** The main thread, for dialogs that background work waits on. */
    public static Scheduler mainThread() {
        return Schedulers.from(r -> new Handler(Looper.getMainLooper()).post(r));
    }

    /** Runs on the main thread: at once when already there. */
    public static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }

    /** Where Rx errors that nothing takes go. */
    public static void setHandler(Consumer<Throwable> handler) {
        RxJavaPlugins.setErrorHandler(handler);
    }
}
