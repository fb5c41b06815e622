package net.ixletro.android.taskerm;

import android.app.Notification;
import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * The app's notification listener; it runs while the user gives the app notification access. Each
 * notification posted goes to the monitor as NNORUM (event 461, %NTITLE), each one removed as
 * NREMOM (event 464).
 */
public class MyNotificationListenerService extends NotificationListenerService {
    /** The keys of the notifications showing, so an update of one is not new. */
    private final Set<String> shown = new HashSet<>();

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        sendBroadcast(toIntent("net.ixletro.android.tasker.NNORUM", sbn).putExtra("notIsNew", shown.add(sbn.getKey())));
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        shown.remove(sbn.getKey());
        sendBroadcast(toIntent("net.ixletro.android.tasker.NREMOM", sbn));
    }

    /** The notification's app, texts and category, for the app's own receivers only. */
    private Intent toIntent(String action, StatusBarNotification sbn) {
        Notification n = sbn.getNotification();
        // (the class is the one the system gives a notification's accessibility event; a toast's is its own)
        return new Intent(action).setPackage(getPackageName()).putExtra("pkg", sbn.getPackageName())
                .putExtra("cls", Notification.class.getName())
                .putExtra(Notification.EXTRA_TITLE, text(n, Notification.EXTRA_TITLE))
                .putExtra(Notification.EXTRA_TEXT, text(n, Notification.EXTRA_TEXT))
                .putExtra(Notification.EXTRA_SUB_TEXT, text(n, Notification.EXTRA_SUB_TEXT))
                .putExtra("notOtherText", text(n, Notification.EXTRA_BIG_TEXT))
                .putExtra("notCat", n.category);
    }

    private static String text(Notification n, String key) {
        return Objects.toString(n.extras.getCharSequence(key), null);
    }
}
