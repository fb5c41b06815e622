/*
 * Wraps notification, SMS and screen calls behind platform API level checks, so callers can test a
 * supports or isAvailable method before using a feature the running device may lack.
 */
package net.ixletro.android.taskerm;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Notification, SMS and screen features by platform version.
 */
public final class Compat {
    private Compat() {
    }

    public static final class Notifications {
        public static boolean supportsPriority() {
            // Notification priority appeared at API 16, and setPriority is missing on older
            // platforms, so callers check this first.
            return Build.VERSION.SDK_INT >= 16;
        }

        @SuppressWarnings("deprecation")
        public static void setPriority(Notification.Builder builder, int priority) {
            builder.setPriority(priority);
        }

        public static boolean supportsCategory() {
            // Notification categories appeared at API 21, which setCategory needs.
            return Build.VERSION.SDK_INT >= 21;
        }

        public static void setCategory(Notification.Builder builder, String category) {
            builder.setCategory(category);
        }

        public static boolean supportsActions() {
            return Build.VERSION.SDK_INT >= 16;
        }

        @SuppressWarnings("deprecation")
        public static void addAction(Notification.Builder builder, int icon, CharSequence title, PendingIntent intent) {
            // Before API 23 the icon goes in as a resource id; from 23 it is wrapped in an Icon
            // and built into a Notification.Action.
            if (Build.VERSION.SDK_INT < 23) {
                builder.addAction(icon, title, intent);
                return;
            }
            builder.addAction(new Notification.Action.Builder(Icon.createWithResource("", icon), title, intent).build());
        }

        public static Notification build(Notification.Builder builder) {
            return builder.build();
        }
    }

    /** A screen feature some makers' devices have (an edge screen); not on plain Android. */
    public static final class ScreenFeature {
        public static boolean isAvailable() {
            // Always false, so callers never take the feature's path.
            return false;
        }
    }

    public static final class Sms {
        public static boolean isAvailable() {
            return Build.VERSION.SDK_INT >= 19;
        }

        /** The messages of an SMS_RECEIVED intent, null when it holds none. */
        public static SmsMessage[] getMessages(Intent intent) {
            // getMessagesFromIntent needs API 19, which isAvailable reports; null and empty
            // results both become null, so callers test one case.
            SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
            return messages == null || messages.length == 0 ? null : messages;
        }
    }
}
