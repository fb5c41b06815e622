/*
 * Runs as the doOnSuccess step of LicenseGate's check. It posts a "not licensed" notification when
 * the caller asked for one and the result is not licensed. Any error message on the result is
 * appended to the notification text, and tapping the notification fires the checker's licensing
 * intent.
 */
package com.fenvolia.taskerm.licensing;

import android.content.Context;
import android.content.Intent;

import com.fenvolia.taskerm.notification.ActionContext;
import com.fenvolia.taskerm.notification.DrawableIcon;
import com.fenvolia.taskerm.notification.IntentNotificationAction;
import com.fenvolia.taskerm.notification.NotificationAction;
import com.fenvolia.taskerm.notification.NotificationChannelInfo;
import com.fenvolia.taskerm.notification.TaskerNotification;
import com.fenvolia.taskerm.util.BundleBuilder;
import com.fenvolia.taskerm.util.ResultErrorMessage;
import com.fenvolia.taskerm.util.SimpleResultWithPayload;
import com.fenvolia.taskerm.util.TaskerApp;

import io.reactivex.functions.Consumer;

import net.ixletro.android.taskerm.Logger;
import net.ixletro.android.taskerm.R;

final class NotLicensedNotifier implements Consumer<SimpleResultWithPayload<LicenseStatus, ResultErrorMessage>> {
    final LicenseNotifyHelper notifyHelper;
    final Context context;
    final TaskerApp app;
    /**
     * Tag for the posted notification; LicenseGate always passes "notlicensed".
     */
    final String notificationId;

    NotLicensedNotifier(LicenseNotifyHelper notifyHelper, Context context, TaskerApp app, String notificationId) {
        this.notifyHelper = notifyHelper;
        this.context = context;
        this.app = app;
        this.notificationId = notificationId;
    }

    @Override
    public final void accept(SimpleResultWithPayload<LicenseStatus, ResultErrorMessage> licenseStatus) {
        Logger.log("LicenseCheckerTasker", "isLicensedNotifyIfNot onSuccess: " + licenseStatus.getPayload());
        // Both conditions must hold. With notifyIfNotLicensed false, nothing is shown even for an
        // Unlicensed result.
        if (this.notifyHelper.notifyIfNotLicensed && !this.notifyHelper.isLicensed(licenseStatus)) {
            String text = BundleBuilder.getString(R.string.licence_feature_not_licensed_notification, this.context, new Object[0]);
            ResultErrorMessage error = licenseStatus.getError();
            // The message is added after a blank line only when both the error and its text are
            // non-null. For example, "Not licensed" plus error "Timeout" gives "Not
            // licensed\n\nTimeout".
            if (!(error == null || error.getErrorMessage() == null)) {
                text = text + "\n\n" + error.getErrorMessage();
            }
            // Read on each failing result rather than stored, so the intent reflects the checker's
            // current state.
            Intent licensingIntent = this.app.getLicenseChecker().getLicensingIntent();
            // The notification uses its own "LicenseCheckerTasker" channel. The Rx value returned
            // by show() is subscribed here with no handlers and is not returned, so the
            // notification is posted without delaying the license result.
            new TaskerNotification(this.app, BundleBuilder.getString(R.string.licence_status_not_licensed, this.context, new Object[0]), (CharSequence) text, null, null, null, false, (ActionContext) new DrawableIcon(R.drawable.mw_hardware_security), null, this.notificationId, null, 0, 0L, (NotificationAction) new IntentNotificationAction(this.context, licensingIntent, null, null, null, null, 60, null), false, false, null, null, null, new NotificationChannelInfo("LicenseCheckerTasker", "License", "License related notifications", 0, null, null, null, false, null, false, null, null, 4088, null), null, false, false, 7855480, null).show().subscribe();
        }
    }
}
