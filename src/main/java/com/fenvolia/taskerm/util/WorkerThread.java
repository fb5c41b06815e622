package com.fenvolia.taskerm.util;

import android.os.Handler;
import android.os.HandlerThread;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * A thread with a looper that works for an owner of type T, started when made: its Handler, and
 * an Rx Scheduler that runs work on it.
 *
 * @param <T> what the thread works for
 */
public class WorkerThread<T> extends HandlerThread {
    private final Handler handler;
    private final Scheduler scheduler;

    public WorkerThread(String name) {
        super(name);
        start();
        handler = new Handler(getLooper());
        scheduler = Schedulers.from(handler::post);
    }

    public Handler getHandler() {
        return handler;
    }

    public Scheduler getScheduler() {
        return scheduler;
    }

    public Thread getThread() {
        return this;
    }
}
