package com.fenvolia.taskerm.util;

import android.app.Application;

/**
 * The application: holds what the app's parts share for as long as the process lives.
 */
public class TaskerApp extends Application {
}
