/*
 * Tests the monitor service as the app starts it: each test writes the data file, calls launch to
 * start the service from the start intent the Tasker activity asks for, then drives it with start
 * intents, broadcasts and the alarms it sets. Results are read from the enter and exit tasks
 * queued in ExecuteService.pendingList, the foreground notification and whether the service
 * stopped itself. Starts the app asks for after launch reach the service only when a test passes
 * them on with deliverNext or deliver. clockTo only moves the clock forward, so each test sets its
 * time before launch.
 */
package net.ixletro.android.taskerm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;

import com.fenvolia.taskerm.helper.EventMonitorRestarted;
import com.fenvolia.taskerm.rx.EventBus;

import io.reactivex.observers.TestObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;

/**
 * The monitor as the app starts it: start, commands, time and day contexts, events (see
 * MonitorTestBase).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"net.ixletro.android.taskerm", "com.fenvolia"})
public class MonitorServiceTest extends MonitorTestBase {
    // ---- start, create, initialise; the foreground notification and its icon

    @Test
    public void launcherStartsTheMonitorInTheForeground() throws Exception {
        // At noon profile 1 (11:00 to 13:00) holds and profile 2 (13:00 to 14:00) does not, so
        // only "In 1" is queued and the notification names P1.
        clockTo(12, 0);
        writeData(profile(1, "<Time from=\"11:00\" to=\"13:00\"/>") + profile(2, "<Time from=\"13:00\" to=\"14:00\"/>"));
        MonitorService service = launch();
        // Integer.MAX_VALUE is also the id that notification() reads the foreground notification
        // under.
        assertEquals(Integer.MAX_VALUE, shadowOf(service).getLastForegroundNotificationId());
        assertEquals("P1", notification().extras.getString(Notification.EXTRA_TEXT));
        assertEquals("cust_notification", app.getResources().getResourceEntryName(notification().getSmallIcon().getResId()));
        assertEquals(Arrays.asList("In 1"), ExecuteService.pendingList());
    }

    @Test
    public void iconMessageSetsTheNotificationIconByName() throws Exception {
        // An empty string still gives a valid file, because writeData wraps it in the TaskerData
        // element.
        writeData("");
        launch();
        MonitorService.sendIcomMessage(app, "cust_warning");
        deliverNext();
        assertEquals("cust_warning", app.getResources().getResourceEntryName(notification().getSmallIcon().getResId()));
        // An icon name with no resource leaves the icon set by the previous message in place.
        MonitorService.sendIcomMessage(app, "no_such_icon");
        deliverNext();
        assertEquals("cust_warning", app.getResources().getResourceEntryName(notification().getSmallIcon().getResId()));
    }

    @Test
    public void preferenceCommandTurnsTheForegroundNotificationOff() throws Exception {
        writeData("");
        MonitorService service = launch();
        // The value is committed before the command is sent and delivered, so it is stored by the
        // time the monitor handles the command.
        AndroidUtil.getPrefs(app).edit().putBoolean("mFn", false).commit();
        MonitorService.sendPrefMessage(app, "mFn");
        deliverNext();
        assertTrue(shadowOf(service).isForegroundStopped());
        assertNull(notification());
    }

    // ---- start commands and the event inbox

    @Test
    public void toggleCommandGoesThroughTheInboxAndRunsTheExitTask() throws Exception {
        clockTo(12, 0);
        writeData(profile(3, "<Time from=\"11:00\" to=\"13:00\"/>"));
        launch();
        // This start intent names P3 while P3 is active; the asserts show it disables the profile
        // and runs its exit task.
        deliver(new Intent(app, MonitorService.class).putExtra("eventType", 9986).putExtra("pfname", "P3").putExtra("pfttp", 0));
        assertFalse(AppData.get(app).getProfile(3).isEnabled());
        assertEquals(Arrays.asList("In 3", "Out 3"), ExecuteService.pendingList());
        assertEquals("No active profiles", notification().extras.getString(Notification.EXTRA_TEXT));
    }

    // ---- restart, stop, disable, destroy

    @Test
    public void restartReloadsTheData() throws Exception {
        clockTo(12, 0);
        // At noon profile 4 does not hold, so nothing is queued at launch; the rewritten file adds
        // profile 5, which holds from 11:30 to 12:30.
        writeData(profile(4, "<Time from=\"13:00\" to=\"14:00\"/>"));
        launch();
        writeData(profile(4, "<Time from=\"13:00\" to=\"14:00\"/>") + profile(5, "<Time from=\"11:30\" to=\"12:30\"/>"));
        // The observer subscribes before the restart so that it sees the event the restart posts,
        // which must come exactly once.
        TestObserver<EventMonitorRestarted> restarted = EventBus.events(EventMonitorRestarted.class).test();
        MonitorService.restart(app, true);
        deliverNext();
        assertEquals(Arrays.asList("In 5"), ExecuteService.pendingList());
        restarted.assertValueCount(1);
    }

    @Test
    public void aStartTheSystemRefusesLetsItsWakeLockGo() throws Exception {
        // A context whose foreground start always throws, as the system does when it refuses the
        // start.
        Context refusing = new ContextWrapper(app) {
            @Override
            public ComponentName startForegroundService(Intent service) {
                throw new IllegalStateException("not allowed");
            }
        };
        // blockingAwait returns, so the refused start does not fail the Completable, and the wake
        // lock taken for the start is no longer held.
        MonitorService.startServiceRx(refusing, new Intent(app, MonitorService.class)).blockingAwait();
        assertFalse(CalendarReceiverUtil.isHeld("M"));
    }

    @Test
    public void bootStartsTheMonitor() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper runs the boot receiver, which asks for a start of the monitor
        // with eventType 9995.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9995, nextStartedService().getIntExtra("eventType", 0));
    }

    @Test
    public void stopCommandStopsTheService() throws Exception {
        writeData("");
        MonitorService service = launch();
        // With false, restartIfRunning leads to the service stopping itself; tearDown then skips
        // destroy because isStoppedBySelf is true.
        MonitorService.restartIfRunning(app, false);
        deliverNext();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void disabledMonitorIsNotStarted() throws Exception {
        writeData("");
        MonitorService.disableService(app, false);
        assertFalse(MonitorService.isEnabled(app));
        // The launcher activity runs as usual; nextStartedService polls for up to 1000 ms and
        // gives null, since no start was asked for.
        Robolectric.buildActivity(Tasker.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStartedService());
        // Puts the enabled preference back to true after the check.
        MonitorService.setEnabledPref(app, true);
    }

    @Test
    public void destroyRunsTheExitTasksOfActiveProfiles() throws Exception {
        clockTo(12, 0);
        writeData(profile(6, "<Time from=\"11:00\" to=\"13:00\"/>"));
        launch();
        // Destroying the service runs the exit task of each active profile and removes the
        // notification; controller is set to null so tearDown does not destroy it a second time.
        controller.destroy();
        controller = null;
        assertEquals(Arrays.asList("In 6", "Out 6"), ExecuteService.pendingList());
        assertNull(notification());
    }

    @Test
    public void missingDataFileStopsTheMonitor() throws Exception {
        // Without a data file the service stops itself during launch and the run log ends with the
        // StartFail entry.
        new File(app.getFilesDir(), AppData.FILE).delete();
        MonitorService service = launch();
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(AndroidUtil.getPrefs(app).getString("runlog", "").endsWith("Monitor StartFail"));
    }

    // ---- time and day contexts, through the alarms the monitor sets

    @Test
    public void timeContextRunsEnterThenExitTaskAtItsTimes() throws Exception {
        // At 08:00 the range 09:00 to 17:30 does not hold, so the first alarm moves the clock to
        // minute 540 and enters, the next to minute 1050 and exits.
        clockTo(8, 0);
        writeData(profile(7, "<Time from=\"09:00\" to=\"17:30\"/>"));
        launch();
        assertTrue(ExecuteService.pendingList().isEmpty());
        fireNextAlarm();
        assertEquals(9 * 60, minuteOfDay());
        assertEquals(Arrays.asList("In 7"), ExecuteService.pendingList());
        fireNextAlarm();
        assertEquals(17 * 60 + 30, minuteOfDay());
        assertEquals(Arrays.asList("In 7", "Out 7"), ExecuteService.pendingList());
    }

    @Test
    public void timeRangeMayRunAcrossMidnight() throws Exception {
        // At 23:00 the range 22:00 to 06:00 holds; its end alarm at minute 360 exits profile 8 and
        // enters profile 9 on the same check.
        clockTo(23, 0);
        writeData(profile(8, "<Time from=\"22:00\" to=\"06:00\"/>") + profile(9, "<Time from=\"06:00\" to=\"22:00\"/>"));
        launch();
        assertEquals(Arrays.asList("In 8"), ExecuteService.pendingList());
        fireNextAlarm();
        assertEquals(6 * 60, minuteOfDay());
        assertEquals(Arrays.asList("In 8", "Out 8", "In 9"), ExecuteService.pendingList());
    }

    @Test
    public void pointInTimeRunsBothTasksOnceInItsMinute() throws Exception {
        clockTo(9, 0);
        // A Time with only a from bound runs enter and exit together at 10:00; a further check by
        // start (eventType 9998) in that minute queues nothing, so the list stays at two.
        writeData(profile(10, "<Time from=\"10:00\"/>"));
        launch();
        fireNextAlarm();
        assertEquals(Arrays.asList("In 10", "Out 10"), ExecuteService.pendingList());
        deliver(new Intent(app, MonitorService.class).putExtra("eventType", 9998));
        assertEquals(2, ExecuteService.pendingList().size());
    }

    @Test
    public void dayContextHoldsOnItsWeekAndMonthDays() throws Exception {
        // Thursday 1 January
        writeData(profile(11, "<Day week=\"5\"/>") + profile(12, "<Day week=\"6\"/>") + profile(13, "<Day month=\"2\"/>"));
        // Week values follow Calendar day numbers, so 5 is Thursday and only profile 11 holds; the
        // next alarm, at midnight, brings Friday the 2nd, which ends 11 and enters 12 and 13.
        launch();
        assertEquals(Arrays.asList("In 11"), ExecuteService.pendingList());
        fireNextAlarm();
        assertEquals(Calendar.FRIDAY, CalendarSource.now().get(Calendar.DAY_OF_WEEK));
        assertEquals(Arrays.asList("In 11", "Out 11", "In 12", "In 13"), ExecuteService.pendingList());
    }

    @Test
    public void dayAndTimeMustBothHold() throws Exception {
        // Both profiles share the 09:00 to 11:00 range at 10:00, so the day alone decides that
        // only profile 14 enters.
        clockTo(10, 0);
        writeData(profile(14, "<Day week=\"5\"/><Time from=\"09:00\" to=\"11:00\"/>") + profile(15, "<Day week=\"6\"/><Time from=\"09:00\" to=\"11:00\"/>"));
        launch();
        assertEquals(Arrays.asList("In 14"), ExecuteService.pendingList());
    }

    @Test
    public void clockSetWhileTheMonitorRunsSwitchesTimeProfilesAtOnceAndReArmsTheAlarm() throws Exception {
        clockTo(8, 0);
        writeData(profile(19, "<Time from=\"09:00\" to=\"17:30\"/>"));
        launch();
        // The alarm set at launch was for 09:00; after the time change the next alarm must be the
        // 17:30 one, because fireNextAlarm advances by max(0, trigger minus now), so a stale 09:00
        // alarm would fire at 10:00 and no exit would come at minute 1050.
        clockTo(10, 0);
        broadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        assertEquals(Arrays.asList("In 19"), ExecuteService.pendingList());
        fireNextAlarm();
        assertEquals(17 * 60 + 30, minuteOfDay());
        assertEquals(Arrays.asList("In 19", "Out 19"), ExecuteService.pendingList());
    }

    // ---- instant (event) activation

    @Test
    public void eventRunsEnterThenExitTaskAtOnce() throws Exception {
        // The Event's first argument is the intent action it listens for; a matching broadcast
        // asks for a start of the monitor, which deliverNext hands over, and the event queues
        // enter and exit at once.
        writeData(profile(16, "<Event code=\"599\"><Arg>com.example.PING</Arg></Event>"));
        launch();
        app.sendBroadcast(new Intent("com.example.PING"));
        shadowOf(Looper.getMainLooper()).idle();
        deliverNext();
        assertEquals(Arrays.asList("In 16", "Out 16"), ExecuteService.pendingList());
        // A broadcast with another action asks for no start, so nextStartedService gives null
        // after its wait.
        app.sendBroadcast(new Intent("com.example.OTHER"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(nextStartedService());
    }

    @Test
    public void systemBroadcastRunsTheProfilesOfItsEvent() throws Exception {
        // Only profile 17's event answers the screen-on broadcast; profile 18 stays quiet.
        writeData(profile(17, "<Event code=\"208\"/>") + profile(18, "<Event code=\"210\"/>"));
        launch();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        deliverNext();
        assertEquals(Arrays.asList("In 17", "Out 17"), ExecuteService.pendingList());
    }

    @Test
    public void anotherAppsRequestRunsTheTaskItNamesOnlyWithExternalAccessOn() throws Exception {
        // A bare task with no profile, run only when another app's request names it.
        writeData("<Task id=\"9\" name=\"Greet\"><Action code=\"30\"/></Task>");
        launch();
        Intent request = new Intent(TaskerIntent.ACTION_TASK).putExtra("task_name", "Greet");
        broadcast(request);
        // While the extAccess preference is unset the request is refused with a toast of the two
        // strings joined by ": " and nothing is queued.
        assertEquals(app.getString(R.string.dt_no_external_access) + ": " + app.getString(R.string.dc_no_external_access), ShadowToast.getTextOfLatestToast());
        assertTrue(ExecuteService.pendingList().isEmpty());
        AndroidUtil.getPrefs(app).edit().putBoolean("extAccess", true).commit();
        broadcast(request);
        assertEquals(Arrays.asList("Greet"), ExecuteService.pendingList());
    }
}
