package com.fenvolia.taskerm.util;

import android.app.Application;

/**
 * The application: holds what the app's parts share for as long as the process lives.
 */
public class TaskerApp extends Application {
    private static TaskerApp instance;

    /** The running application, for code that has no Context of its own. */
    public static TaskerApp get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
