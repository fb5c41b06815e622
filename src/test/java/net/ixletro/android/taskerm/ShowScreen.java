package net.ixletro.android.taskerm;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * The README's start command: runs the app under Robolectric, opens the screen that -Dscreen
 * names (the launcher when none is named) the way the app opens it, prints its views, saves
 * target/screen.png and prints the notifications the start posts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowScreen {

    @Test
    public void show() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = intentFor(app, System.getProperty("screen", "launcher"));
        Activity activity = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent)
                .setup().get();
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName());
        print(root, "");
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/screen.png");
        // What the start posts in the background shows up within a few seconds.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int waited = 0; waited < 50 && notifications.getActiveNotifications().length == 0; waited++) Thread.sleep(100);
        for (StatusBarNotification posted : notifications.getActiveNotifications()) {
            Bundle extras = posted.getNotification().extras;
            System.out.println("Notification " + posted.getTag() + ": " + extras.getCharSequence(Notification.EXTRA_TITLE) + " - " + extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        if (activity instanceof Tasker) showMonitor(app);
    }

    /** The monitor the launcher started, on the user's data (a demo file when there is none): its foreground notification and the tasks it ran. */
    private static void showMonitor(Context app) throws Exception {
        File data = new File(app.getFilesDir(), AppData.FILE);
        if (!data.exists()) try (InputStream in = ShowScreen.class.getResourceAsStream("/monitor-demo.xml")) {
            Files.copy(in, data.toPath());
        }
        Intent start = null;
        for (int i = 0; i < 200 && start == null; i++) {
            start = Shadows.shadowOf((Application) app).getNextStartedService();
            if (start == null) Thread.sleep(10);
        }
        ServiceController<MonitorService> controller = Robolectric.buildService(MonitorService.class, start).create().startCommand(0, 1);
        MonitorService monitor = controller.get();
        settle(monitor);
        Notification n = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(Shadows.shadowOf(monitor).getLastForegroundNotificationId());
        System.out.println("Monitor: " + start.getComponent().getShortClassName() + " in the foreground, notification \""
                + n.extras.getString(Notification.EXTRA_TITLE) + ": " + n.extras.getString(Notification.EXTRA_TEXT) + "\" (icon "
                + app.getResources().getResourceEntryName(n.getSmallIcon().getResId()) + ")");
        System.out.println("Tasks queued: " + ExecuteService.pendingList());
        // A device change: the charger is plugged in, as the system reports it; the monitor's
        // receiver passes it on to the monitor, whose power state makes "Charging" active.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        settle(monitor);
        for (int i = 0, startId = 2; i < 50; i++) {
            Intent next = Shadows.shadowOf((Application) app).getNextStartedService();
            if (next == null) Thread.sleep(10);
            else if (next.getComponent().getClassName().equals(MonitorService.class.getName())) {
                controller.withIntent(next).startCommand(0, startId++);
                settle(monitor);
            }
        }
        n = Shadows.shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(Integer.MAX_VALUE);
        System.out.println("Charger plugged in: notification \"" + n.extras.getString(Notification.EXTRA_TEXT) + "\", tasks queued: "
                + ExecuteService.pendingList());
    }

    /** Runs what the monitor's threads and the main thread have queued. */
    private static void settle(MonitorService monitor) {
        for (int i = 0; i < 10; i++)
            for (Looper l : new Looper[]{monitor.helper.getWorker().getLooper(), monitor.helper.getExecutor().getLooper(), Looper.getMainLooper()})
                Shadows.shadowOf(l).idle();
    }

    private static Intent intentFor(Context app, String screen) {
        switch (screen) {
            case "launcher":
                return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            case "StateEdit:170":
                // A state as its caller passes it (packed under "scntxt"); plain StateEdit opens the state picker.
                return new Intent(app, StateEdit.class).putExtra("scntxt", new CodeFilter(170).pack(0).toBundle());
            case "SceneEditElement":
                // As ActionEdit's Element Add (code 69) opens it: a new element of type -Delement (TEXT), its scene, flags 264.
                return new Intent(app, SceneEditElement.class).putExtra("sc", new SceneOptions().toData(0).toBundle()).putExtra("flags", 264)
                        .putExtra("el", SceneElements.createDefault(app, SceneElements.SceneElement.valueOf(System.getProperty("element", "TEXT"))).toData(0).toBundle());
            default:
                if (screen.startsWith("ActionEdit")) return actionEditIntent(screen);
                return new Intent().setClassName(app, screen.contains(".") ? screen : Tasker.class.getPackage().getName() + "." + screen);
        }
    }

    /**
     * ActionEdit as the task editor opens it (startActionEdit, request 65031), on a task of two
     * actions: "ActionEdit" adds a new Variable Set action, "ActionEdit:N" edits action N.
     */
    private static Intent actionEditIntent(String screen) {
        Task task = new Task("Demo");
        ActionDef set = new ActionDef(547);
        set.setStringArg(0, "%greeting");
        set.setStringArg(1, "Hello");
        ActionDef say = new ActionDef(559);
        say.setStringArg(0, "%greeting");
        say.setLabel("speak");
        task.addAction(set);
        task.addAction(say);
        Activity caller = Robolectric.buildActivity(Tasker.class).setup().get();
        boolean existing = screen.contains(":");
        ActionEdit.startActionEdit(caller, caller, task, existing ? Integer.parseInt(screen.substring(11)) : task.getActionCount(),
                existing ? null : 547, null, task.getName(), null, null, task.getActionCount());
        ShadowActivity.IntentForResult started = Shadows.shadowOf(caller).getNextStartedActivityForResult();
        System.out.println("Started for result " + started.requestCode);
        return started.intent;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException unnamed) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }
}
