package com.fenvolia.taskerm.util;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Build;

/**
 * Whether the monitor may set exact alarms (from Android 12 a permission the user grants).
 */
public class ServicePermissions {
    private final Context context;

    public ServicePermissions(Context context) {
        this.context = context;
    }

    public boolean areGranted() {
        if (Build.VERSION.SDK_INT < 31) return true;
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        return am != null && am.canScheduleExactAlarms();
    }
}
