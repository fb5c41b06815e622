/*
 * Finds the channel by id and creates it at low importance only when it is missing; an existing
 * channel is returned as the system holds it, so a changed title or description here never reaches
 * it.
 */
package com.fenvolia.taskerm.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

/**
 * A notification channel of the app: made with the system when first asked for.
 */
public class ChannelInfo {
    private final String id, title, description;

    public ChannelInfo(String id, String title, String description) {
        this.id = id;
        this.title = title;
        this.description = description;
    }

    public NotificationChannel getChannel(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getNotificationChannel needs Android 8 or later; Channels.isSupported tells callers when
        // that holds.
        NotificationChannel channel = nm.getNotificationChannel(id);
        if (channel == null) {
            channel = new NotificationChannel(id, title, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(description);
            nm.createNotificationChannel(channel);
        }
        return channel;
    }
}
