package com.fenvolia.taskerm.util;

import android.content.Context;

import io.reactivex.Completable;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * The app as the monitor sees it: whether it is ready, where work runs, and how services start.
 */
public final class ContextUtil {
    private final Context context;

    private ContextUtil(Context context) {
        this.context = context;
    }

    public static ContextUtil of(Context context) {
        return new ContextUtil(context);
    }

    /** Completes once the app is ready for the monitor: its application object exists. */
    public Completable whenAppReady() {
        return Completable.fromAction(() -> context.getApplicationContext());
    }

    /** Where the app's background work runs. */
    public static final class AppSchedulers {
        public Scheduler background() {
            return Schedulers.io();
        }
    }

    public AppSchedulers schedulers() {
        return new AppSchedulers();
    }

    /** How ForegroundHelper starts a service: the app's target API level. */
    public static int targetApi(Context context) {
        return context.getApplicationInfo().targetSdkVersion;
    }

    /** Whether a proxy activity of the app is showing (none in this build). */
    public static boolean isProxyRunning(Context context) {
        return false;
    }
}
