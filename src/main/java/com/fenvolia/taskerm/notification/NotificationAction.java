package com.fenvolia.taskerm.notification;

import android.app.PendingIntent;

/**
 * What a tap on a notification does.
 */
public interface NotificationAction {
    PendingIntent getPendingIntent();
}
