/*
 * Lets each kind of icon set itself on a notification builder.
 */
package com.fenvolia.taskerm.notification;

import android.app.Notification;

/**
 * A notification's icon.
 */
public interface ActionContext {
    void applyTo(Notification.Builder builder);
}
