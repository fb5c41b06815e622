package net.ixletro.android.taskerm;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SyncStatusObserver;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestName;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
    @Rule
    public final TestName test = new TestName();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("monitor.log")) {
            ShadowLog.stream = System.out;
            System.out.println("---- " + test.getMethodName());
        }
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
        return nextStartedService(1000);
    }

    /** The same, waiting at most ms for it. */
    private Intent nextStartedService(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 10; i++) {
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

    /** The sync settings' listeners, which Robolectric's content resolver lacks: told of each change of the master switch. */
    @Implements(ContentResolver.class)
    public static class SyncSettings extends ShadowContentResolver {
        private static final List<SyncStatusObserver> observers = new ArrayList<>();

        @Implementation
        protected static Object addStatusChangeListener(int mask, SyncStatusObserver callback) {
            observers.add(callback);
            return callback;
        }

        @Implementation
        protected static void removeStatusChangeListener(Object handle) {
            observers.remove(handle);
        }

        @Implementation
        protected static void setMasterSyncAutomatically(boolean sync) {
            ShadowContentResolver.setMasterSyncAutomatically(sync);
            for (SyncStatusObserver o : new ArrayList<>(observers)) o.onStatusChanged(ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS);
        }
    }

    /**
     * A content provider for the authorities the test registers it under: a query gets the rows
     * the test added for its URI (its selection is not read), with the columns it asks for.
     */
    public static class Rows extends ReadOnlyProvider {
        private static final Map<String, List<Map<String, Object>>> ROWS = new HashMap<>();

        static void register(String... authorities) {
            ROWS.clear();
            for (String authority : authorities) {
                ShadowContentResolver.registerProviderInternal(authority, new Rows());
                ProviderInfo info = new ProviderInfo();
                info.authority = authority;
                info.name = Rows.class.getName();
                info.packageName = RuntimeEnvironment.getApplication().getPackageName();
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateProvider(info);
            }
        }

        static void add(String uri, Object... columnsAndValues) {
            Map<String, Object> row = new HashMap<>();
            for (int i = 0; i < columnsAndValues.length; i += 2) row.put((String) columnsAndValues[i], columnsAndValues[i + 1]);
            ROWS.computeIfAbsent(uri, u -> new ArrayList<>()).add(row);
        }

        static void clear(String uri) {
            ROWS.remove(uri);
        }

        /** Calendar instances are asked for by the time they span (".../when/from/to"): those under way in it. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            boolean instances = uri.getPath().startsWith("/instances/when/");
            for (Map<String, Object> row : ROWS.getOrDefault(instances ? "content://com.android.calendar/instances" : uri.toString(), new ArrayList<>())) {
                if (instances && ((long) row.get("begin") >= Long.parseLong(uri.getPathSegments().get(3))
                        || (long) row.get("end") <= Long.parseLong(uri.getPathSegments().get(2)))) continue;
                Object[] values = new Object[projection.length];
                for (int i = 0; i < values.length; i++) values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
            return cursor;
        }
    }

    /** Another app's plugin: it answers each query of the monitor with the result the test sets, and keeps the configuration the query carried. */
    public static class Plugin extends BroadcastReceiver {
        static int answer;
        static final Map<Class<?>, Bundle> given = new HashMap<>();

        @Override
        public void onReceive(Context context, Intent intent) {
            setResultCode(answer);
            given.put(getClass(), intent.getBundleExtra(Plugins.EXTRA_BUNDLE));
        }

        public static class Condition extends Plugin {
        }

        public static class Event extends Plugin {
        }
    }

    /** Installs the plugin app com.example.plugin's receiver for a query action; gives its code. */
    protected int installPlugin(Plugin receiver, String query) {
        ComponentName component = new ComponentName("com.example.plugin", receiver.getClass().getName());
        shadowOf(app.getPackageManager()).addReceiverIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(component, new IntentFilter(query));
        app.registerReceiver(receiver, new IntentFilter(query));
        return Plugins.codeOf(component);
    }

    /** Lets ms of time pass on the app's clock, running what comes due. */
    protected void pass(long ms) {
        settle();
        ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
        settle();
    }

    /** Sends a broadcast as the system does and hands the monitor what its receivers pass on. */
    protected void broadcast(Intent intent) throws InterruptedException {
        app.sendBroadcast(intent);
        deliverAll();
    }

    /** Hands the monitor each start of it the app asked for, until no more come. */
    protected void deliverAll() throws InterruptedException {
        settle();
        for (Intent next; (next = nextStartedService(250)) != null; ) deliver(next);
    }

    /** Runs the task runner on what the monitor queued; gives the actions it ran, as it logs them. */
    protected List<String> ran() {
        Robolectric.buildService(ExecuteService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> ran = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("E")) if (item.msg.startsWith("run ")) ran.add(item.msg);
        return ran;
    }
}
