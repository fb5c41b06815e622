package com.fenvolia.taskerm.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import net.ixletro.android.taskerm.R;

/**
 * Starting services in the foreground: from Android 8 a service started with
 * startForegroundService must call startForeground within seconds.
 */
public final class ForegroundHelper {
    private ForegroundHelper() {
    }

    /** Meets the foreground deadline at once with a plain notification, replaced by the service's own later. */
    public static void init(Service service, int id) {
        if (Build.VERSION.SDK_INT < 26) return;
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel("Mstart", service.getString(R.string.settings_tab_monitor), NotificationManager.IMPORTANCE_MIN));
        startForeground(service, id, new Notification.Builder(service, "Mstart").setSmallIcon(R.drawable.cust_notification)
                .setContentTitle(service.getString(R.string.app_name)).build());
    }

    public static void startForeground(Service service, int id, Notification notification) {
        service.startForeground(id, notification);
    }

    /** Starts the service, in the foreground from Android 8 for apps targeting it. */
    public static void startService(Context context, Intent intent, int targetApi) {
        if (Build.VERSION.SDK_INT >= 26 && targetApi >= 26) context.startForegroundService(intent);
        else context.startService(intent);
    }

    public static void startService(Context context, Intent intent, int targetApi, boolean foreground, boolean logFailure) {
        try {
            if (foreground) startService(context, intent, targetApi);
            else context.startService(intent);
        } catch (IllegalStateException e) {
            if (logFailure) net.ixletro.android.taskerm.Logger.error("FH", "start " + intent.getComponent(), e);
            throw e;
        }
    }
}
