package com.fenvolia.taskerm.util;

import android.app.Application;

import com.fenvolia.taskerm.licensing.TaskerLicenseChecker;

/**
 * The application: holds what the app's parts share for as long as the process lives.
 */
public class TaskerApp extends Application {
    // The store's licence key for this app is not part of the source: the check runs without it.
    private static final String LICENSE_KEY = "";

    private static TaskerApp instance;

    private TaskerLicenseChecker licenseChecker;

    /** The running application, for code that has no Context of its own. */
    public static TaskerApp get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public synchronized TaskerLicenseChecker getLicenseChecker() {
        if (this.licenseChecker == null) {
            this.licenseChecker = new TaskerLicenseChecker(this, LICENSE_KEY);
        }
        return this.licenseChecker;
    }
}
