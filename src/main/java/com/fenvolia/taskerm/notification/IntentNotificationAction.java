package com.fenvolia.taskerm.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A tap that opens an activity intent. The four optional parameters, masked by defaultsMask, are
 * not used in this build.
 */
public final class IntentNotificationAction implements NotificationAction {
    private final Context context;
    private final Intent intent;

    public IntentNotificationAction(Context context, Intent intent, Object p2, Object p3, Object p4, Object p5, int defaultsMask, DefaultConstructorMarker marker) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public PendingIntent getPendingIntent() {
        return PendingIntent.getActivity(this.context, 0, this.intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
