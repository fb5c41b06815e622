/*
 * Builds and posts a notification lazily: show() returns a Completable whose action runs only when
 * subscribed, and again on every subscription. On Android 8 and later it first registers the
 * channel from NotificationChannelInfo and builds the notification in it; earlier versions use the
 * builder without a channel. The title and text fill the content, the text also fills a big text
 * style, the action gives the tap intent and the icon sets itself on the builder.
 */
package com.fenvolia.taskerm.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import io.reactivex.Completable;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A notification of the app, posted by show() under its id in its channel. Of the optional
 * parameters (defaultsMask marks those left at their defaults) this build uses the icon, the id,
 * the tap action and the channel.
 */
public final class TaskerNotification {
    private final Context context;
    private final CharSequence title;
    private final CharSequence text;
    private final ActionContext icon;
    private final String id;
    private final NotificationAction action;
    private final NotificationChannelInfo channel;

    public TaskerNotification(Context context, CharSequence title, CharSequence text, Object p3, Object p4, Object p5, boolean p6, ActionContext icon, Object p8, String id, Object p10, int p11, long p12, NotificationAction action, boolean p14, boolean p15, Object p16, Object p17, Object p18, NotificationChannelInfo channel, Object p20, boolean p21, boolean p22, int defaultsMask, DefaultConstructorMarker marker) {
        this.context = context;
        this.title = title;
        this.text = text;
        this.icon = icon;
        this.id = id;
        this.action = action;
        this.channel = channel;
    }

    public Completable show() {
        return Completable.fromAction(() -> {
            NotificationManager manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // createNotificationChannel accepts an id that already exists, so each show() can
                // register the channel again.
                manager.createNotificationChannel(this.channel.toChannel());
                builder = new Notification.Builder(this.context, this.channel.getId());
            } else {
                builder = new Notification.Builder(this.context);
            }
            builder.setContentTitle(this.title).setContentText(this.text).setStyle(new Notification.BigTextStyle().bigText(this.text))
                    .setContentIntent(this.action.getPendingIntent());
            this.icon.applyTo(builder);
            // Posted under tag id with number 0, so a later show() with the same id replaces this
            // notification.
            manager.notify(this.id, 0, builder.build());
        });
    }
}
