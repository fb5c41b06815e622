/*
 * Carries a channel's id, name, description and importance, and builds the NotificationChannel
 * that TaskerNotification registers before posting on Android 8 and later.
 */
package com.fenvolia.taskerm.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The channel a notification is posted in. Bit 3 of defaultsMask gives the default importance;
 * parameters 4 to 11 are not used in this build.
 */
public final class NotificationChannelInfo {
    private final String id;
    private final String name;
    private final String description;
    private final int importance;

    public NotificationChannelInfo(String id, String name, String description, int importance, Object p4, Object p5, Object p6, boolean p7, Object p8, boolean p9, Object p10, Object p11, int defaultsMask, DefaultConstructorMarker marker) {
        this.id = id;
        this.name = name;
        this.description = description;
        // Mask bit 8 means the caller left importance at its default, so IMPORTANCE_DEFAULT
        // replaces the value passed; for example mask 8 with importance 2 stores
        // IMPORTANCE_DEFAULT.
        this.importance = (defaultsMask & 8) != 0 ? NotificationManager.IMPORTANCE_DEFAULT : importance;
    }

    public String getId() {
        return this.id;
    }

    /**
     * Builds a new channel object on each call; nothing here registers it with the system.
     */
    NotificationChannel toChannel() {
        NotificationChannel channel = new NotificationChannel(this.id, this.name, this.importance);
        channel.setDescription(this.description);
        return channel;
    }
}
