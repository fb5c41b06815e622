/*
 * An icon given by a drawable resource id, set as the notification's small icon when
 * TaskerNotification applies it.
 */
package com.fenvolia.taskerm.notification;

import android.app.Notification;

/**
 * An icon from the app's drawables.
 */
public final class DrawableIcon implements ActionContext {
    private final int resId;

    public DrawableIcon(int resId) {
        this.resId = resId;
    }

    @Override
    public void applyTo(Notification.Builder builder) {
        builder.setSmallIcon(this.resId);
    }
}
