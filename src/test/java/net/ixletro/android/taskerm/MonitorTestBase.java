package net.ixletro.android.taskerm;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.Calendar;

/**
 * Starts the monitor as the app does, on a data file each test writes, and hands it what the app
 * hands it. The tests put the app's packages under instrumentation, so the app's clock is
 * Robolectric's: it starts at Thursday 1970-01-01 00:00 UTC, and the tests move it on. Each
 * profile Pn has the enter task "In n" and the exit task "Out n".
 */
public abstract class MonitorTestBase {
    protected Application app;
    protected ServiceController<MonitorService> controller;
    private int startId = 1;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("monitor.log")) org.robolectric.shadows.ShadowLog.stream = System.out;
        ExecuteService.stop(app);
    }

    @After
    public void tearDown() {
        if (controller != null && !shadowOf(controller.get()).isStoppedBySelf()) controller.destroy();
    }

    /** Moves the app's clock on to the next hh:mm. */
    protected static void clockTo(int hour, int minute) {
        long day = 24 * 3600 * 1000L, now = nowMillis() % day;
        long target = (hour * 60L + minute) * 60000L;
        ShadowSystemClock.advanceBy(Duration.ofMillis(((target - now) % day + day) % day));
    }

    protected static long nowMillis() {
        return CalendarSource.now().getTimeInMillis();
    }

    protected static int minuteOfDay() {
        return CalendarSource.now().get(Calendar.HOUR_OF_DAY) * 60 + CalendarSource.now().get(Calendar.MINUTE);
    }

    protected void writeData(String content) throws IOException {
        try (FileWriter w = new FileWriter(new File(app.getFilesDir(), AppData.FILE))) {
            w.write("<TaskerData>" + content + "</TaskerData>");
        }
    }

    /** Profile Pn with its contexts, and its tasks "In n" (id 100 + n) and "Out n" (200 + n). */
    protected static String profile(int n, String contexts) {
        return "<Task id=\"" + (100 + n) + "\" name=\"In " + n + "\"><Action code=\"30\"/></Task>"
                + "<Task id=\"" + (200 + n) + "\" name=\"Out " + n + "\"><Action code=\"30\"/></Task>"
                + "<Profile id=\"" + n + "\" name=\"P" + n + "\" enter=\"" + (100 + n) + "\" exit=\"" + (200 + n) + "\">" + contexts + "</Profile>";
    }

    /** Runs what the monitor's threads and the main thread have queued. */
    protected void settle() {
        for (int i = 0; i < 20; i++) {
            MonitorService s = controller.get();
            for (Looper l : new Looper[]{s.helper.getWorker().getLooper(), s.helper.getExecutor().getLooper(), s.helper.getLocationThread().getLooper(), Looper.getMainLooper()})
                shadowOf(l).idle();
        }
    }

    /** The next start of the monitor the app asked for (the app's helpers ask from a background thread). */
    protected Intent nextStartedService() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(app).getNextStartedService();
            if (next == null) Thread.sleep(10);
            else if (next.getComponent().getClassName().equals(MonitorService.class.getName())) return next;
        }
        return null;
    }

    /** Starts the monitor the way the launcher does. */
    protected MonitorService launch() throws InterruptedException {
        Robolectric.buildActivity(Tasker.class).setup();
        Intent start = nextStartedService();
        assertNotNull(start);
        controller = Robolectric.buildService(MonitorService.class, start).create().startCommand(0, startId++);
        settle();
        return controller.get();
    }

    /** Hands the monitor a start intent. */
    protected void deliver(Intent intent) {
        controller.withIntent(intent).startCommand(0, startId++);
        settle();
    }

    protected void deliverNext() throws InterruptedException {
        Intent next = nextStartedService();
        assertNotNull(next);
        deliver(next);
    }

    /** Fires the monitor's next alarm at its time, as the alarm manager does. */
    protected void fireNextAlarm() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, alarm.getTriggerAtMs() - nowMillis())));
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        deliverNext();
    }

    protected Notification notification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(Integer.MAX_VALUE);
    }
}
