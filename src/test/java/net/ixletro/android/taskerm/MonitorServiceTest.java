package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The monitor as the app starts it, on a data file each test writes. The app's clock is
 * Robolectric's (its packages are instrumented): it starts at 1970-01-01 00:00 UTC, a Thursday,
 * and the tests move it on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"net.ixletro.android.taskerm", "com.fenvolia"})
public class MonitorServiceTest {
    private Application app;
    private ServiceController<MonitorService> controller;
    private int startId = 1;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ExecuteService.stop(app);
    }

    @After
    public void tearDown() {
        if (controller != null && !shadowOf(controller.get()).isStoppedBySelf()) controller.destroy();
    }

    // ---- start, create, initialise; the foreground notification

    @Test
    public void launcherStartsTheMonitorInTheForeground() throws Exception {
        clockTo(12, 0);
        writeData(profile(1, "<Time from=\"11:00\" to=\"13:00\"/>"));
        MonitorService service = launch();
        Notification fg = shadowOf(service).getLastForegroundNotification();
        assertNotNull(fg);
        assertEquals(Integer.MAX_VALUE, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("P1", monitorNotification().extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Arrays.asList("Enter"), pending());
    }

    // ---- time contexts, by the alarms the monitor sets

    @Test
    public void timeContextRunsEnterThenExitTaskAtItsTimes() throws Exception {
        clockTo(8, 0);
        writeData(profile(2, "<Time from=\"09:00\" to=\"17:30\"/>"));
        launch();
        assertTrue(pending().isEmpty());
        fireNextAlarm();
        assertEquals(9 * 60, CalendarSource.now().get(java.util.Calendar.HOUR_OF_DAY) * 60 + CalendarSource.now().get(java.util.Calendar.MINUTE));
        assertEquals(Arrays.asList("Enter"), pending());
        fireNextAlarm();
        assertEquals(17, CalendarSource.now().get(java.util.Calendar.HOUR_OF_DAY));
        assertEquals(Arrays.asList("Enter", "Exit"), pending());
    }

    // ---- helpers

    /** Moves the app's clock on to the next hh:mm. */
    private static void clockTo(int hour, int minute) {
        long day = 24 * 3600 * 1000L, now = nowMillis() % day;
        long target = (hour * 60L + minute) * 60000L;
        ShadowSystemClock.advanceBy(Duration.ofMillis(((target - now) % day + day) % day));
    }

    private static long nowMillis() {
        return CalendarSource.now().getTimeInMillis();
    }

    /** The data file: the tasks Enter (10) and Exit (11), then the profiles given. */
    private void writeData(String profiles) throws IOException {
        try (FileWriter w = new FileWriter(new File(app.getFilesDir(), AppData.FILE))) {
            w.write("<TaskerData><Task id=\"10\" name=\"Enter\"><Action code=\"30\"/></Task>"
                    + "<Task id=\"11\" name=\"Exit\"><Action code=\"30\"/></Task>" + profiles + "</TaskerData>");
        }
    }

    private static String profile(int id, String contexts) {
        return "<Profile id=\"" + id + "\" name=\"P" + id + "\" enter=\"10\" exit=\"11\">" + contexts + "</Profile>";
    }

    /** Runs what the monitor's threads and the main thread have queued, until nothing is left. */
    private void settle() {
        for (int i = 0; i < 20; i++) {
            MonitorService s = controller.get();
            for (Looper l : new Looper[]{s.helper.getWorker().getLooper(), s.helper.getExecutor().getLooper(), Looper.getMainLooper()})
                shadowOf(l).idle();
        }
    }

    /** The next service start the app asked for; its helpers start services from a background thread. */
    private Intent nextStartedService() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Intent next = shadowOf(app).getNextStartedService();
            if (next == null) Thread.sleep(10);
            else if (next.getComponent().getClassName().equals(MonitorService.class.getName())) return next;
        }
        return null;
    }

    /** Starts the monitor the way the launcher does. */
    private MonitorService launch() throws InterruptedException {
        Robolectric.buildActivity(Tasker.class).setup();
        Intent start = nextStartedService();
        assertNotNull(start);
        controller = Robolectric.buildService(MonitorService.class, start).create().startCommand(0, startId++);
        settle();
        return controller.get();
    }

    /** Hands the monitor a start intent that the app sent it. */
    private void deliver(Intent intent) {
        controller.withIntent(intent).startCommand(0, startId++);
        settle();
    }

    private void deliverNext() throws InterruptedException {
        Intent next = nextStartedService();
        assertNotNull(next);
        deliver(next);
    }

    private List<String> pending() {
        return ExecuteService.pendingList();
    }

    /** Fires the monitor's next alarm at its time, as the alarm manager would. */
    private void fireNextAlarm() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        ShadowSystemClock.advanceBy(Duration.ofMillis(Math.max(0, alarm.getTriggerAtMs() - nowMillis())));
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        deliverNext();
    }

    private Notification monitorNotification() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(Integer.MAX_VALUE);
    }
}
