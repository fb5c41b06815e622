package net.ixletro.android.taskerm;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.fenvolia.taskerm.helper.HelperMonitorService;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

public class MonitorService extends MyService {

    private static long lastCheckTime;
    private static float accelThreshold;
    private static float lastAccelY;
    private static float proxMin;
    private static float lightThreshold;
    private static final long[] lastRunTimes = new long[wakeTags.length];
    private static final int monitorCount = logTags.length;
    private static String cachedAppName = "";
    private static boolean debugFlag = false;
    private static Map<Integer, Location> lastLocations = new ConcurrentHashMap<>();
    private static Map<String, LocationListener> locationListeners = new HashMap<>();
    private static Map<String, Long> lastSeenTimes = new HashMap<>();
    private static Map<String, MonitorItem> activeMonitors = new ConcurrentHashMap<>();
    private static String[][] cachedLists = new String[51][];
    private static boolean btReady = false;
    private static Map<Integer, Long> lastEventTimes = new ConcurrentHashMap<>();
    private static final LinkedList<Integer> eventIdQueue = new LinkedList<>();
    private static boolean active = true;
    private static boolean userPresent = true;
    private static boolean hasPendingChange = false;
    /**
     * Indexed by monitor number, from 0 to logTags.length - 1.
     */
    private final boolean[] monitorEnabled = new boolean[monitorCount];
    private final boolean[] monitorActive = new boolean[monitorCount];
    public Map<Integer, List<Integer>> connectivityEvents;
    public Map<Integer, List<Integer>> profileIdsByType;
    public ConcurrentLinkedDeque<Intent> intentQueue;
    private SharedPreferences prefs;
    private WifiManager.WifiLock wifiLock = null;
    private List<StateListener> cellListeners = new ArrayList<>();
    private Map<Integer, LatLong> locationContexts;
    private Map<Integer, AlarmSpec> dayContexts;
    private Map<Integer, EventQueueEntry> accelerationMonitors;
    private com.fenvolia.taskerm.util.ProfileList activeMonitors2;
    private Set<String> registeredActions;
    private int gpsRequestCount = 0;
    private int networkRequestCount = 0;
    private long lastGpsFixTime;
    private long gpsRetryTime = -2L;
    private BluetoothProfile.ServiceListener profileServiceListener = null;
    private long lastBtIdValue = -2L;
    private int[] btMonitorIds = new int[]{5, 1, 2, 3, 20};
    private CalendarSource[] calendarMatchers = new CalendarSource[CalendarSource.count()];
    private Location lastFix = null;
    private int connectAttempts = 0;
    private long lastEventTime2 = 0L;
    private long lastCellCheckTime;
    private boolean cellCheckActive = false;
    private PendingIntent alarmIntent = null;
    public AppData profileManager = null;
    private boolean cellListening = false;

    private Object lock = new Object();

    private AlarmManager alarmManager = null;

    private LocationManager locationManager = null;

    private c.a.b_2 rxSubscription;

    private PendingIntent userAbsentIntent = null;
    private int cellCheckCount;
    private long lastCellMs;


    // HANDLERS

    private static class ServiceHandler extends Handler {
        /**
         * Holds the service weakly so pending messages do not keep it alive. A cleared reference
         * drops the message.
         */
        WeakReference<MonitorService> serviceRef;

        ServiceHandler(MonitorService s) {
            serviceRef = new WeakReference<>(s);
        }

        @Override
        public void handleMessage(Message msg) {
            MonitorService s = serviceRef.get();
            if (s != null) {
                // msg.what is passed unchanged to onTimerDing.
                s.onTimerDing(msg.what);
            }
        }
    }

    public HelperMonitorService helper = new HelperMonitorService(this);


    private static class CallLogHandler extends Handler {
        WeakReference<MonitorService> serviceRef;

        CallLogHandler(MonitorService s) {
            serviceRef = new WeakReference<>(s);
        }

        @Override
        public void handleMessage(Message msg) {
            // When the service has been collected, s is null and the call below throws. That ends
            // in the catch, and the wake lock release line is not reached.
            MonitorService s = serviceRef.get();
            try {
                s.recordIncomingCall(true);
                s.recordOutgoingCall(true);
                WakeLocks.release(s.getApplicationContext(), "CallLogObserver");
            } catch (NullPointerException npe) {
                Logger.debug("M", "callLogObserver", npe);
            }
        }
    }

   private void stopForegroundService() {
        try {
            // Failures are logged and swallowed so the rest of onDestroy still runs.
            stopForeground(true);
        } catch (Exception e) {
            Logger.debug("M", "stopForeground: " + e.getMessage());
        }
    }

    private void cancelNotification() {
        NotificationManager nm = (NotificationManager) DeviceHelper.getSystemService(this, "notification", "M", "umn");
        if (nm != null) {
            try {
                // Cancels the notification posted under id Integer.MAX_VALUE. A failure is logged
                // so onDestroy carries on.
                nm.cancel(Integer.MAX_VALUE);
            } catch (Exception e) {
                Logger.debug("M", "cancelNotification: " + e.getMessage());
            }
        }
    }

    private void releaseWifiLock() {
        if (wifiLock != null) {
            try {
                wifiLock.release();
            } catch (SecurityException e) {
                Logger.error("M", "releaseWifiLock: " + e.toString(), e);
            } catch (Throwable th) {
                Logger.warn("M", "releaseWifiLock Throwable: " + th.toString(), th);
            }
            // Cleared even when release throws, so a second call does nothing.
            wifiLock = null;
        }
    }


    @Override
    public void onDestroy() {
        Logger.debug("M", "onDestroy");

        RunLog.log(this, Settings.getPrefs(this), RunLog.Event.Stop);

        // A non-null intentQueue gates the tidy-up. Each profile gets prepareForStop before all
        // are deactivated together.
        if (intentQueue != null) {
            tidyUpAll();
            Iterator i = activeMonitors2.iterator();
            while (i.hasNext()) {
                Profile p = (Profile) i.next();
                p.prepareForStop();
            }
            deactivateProfiles(profileManager, activeMonitors2, true, false);
        }

        stopCellWorkaround();
        clearQueuedTaskIds();
        cellListeners.clear();

        stopForegroundService();
        cancelNotification();

        rxSubscription = null;
        helper.destroy();

        // Wake locks are released only if held, after the superclass teardown.
        super.onDestroy();

        if (WakeLocks.isHeld("Sensor")) {
            WakeLocks.release(this, "Sensor");
        }
        if (WakeLocks.isHeld("M")) {
            WakeLocks.release(this, "M");
        }
        Logger.debug("M", "onDestroy done");
    }

    private void tidyUpAll() {
        tidyUp(false);
    }

    /**
     * When resettingService is true, StateMonitors and EventMonitors keep running. tidyUpAll
     * always passes false.
     */
    private void tidyUp(boolean resettingService) {
        Logger.debug("M", "tidyup");

        refreshUsbHandler(true);
        refreshAssistHandler(true);
        refreshWebSearchHandler(true);

        resetAllContexts();

        // The argument goes straight to the enable call, so false disables the receiver, except in
        // the kid app where it is always enabled.
        refreshStaticReceivers(false);

        helper.setReceiversEnabled(false);
        helper.setObserversEnabled(false);

        Logger.debug("M", "rewrite rec");

        Settings.save(this, true, "M.tidyUp");

        stopWifiScanReceiver();
        stopBtScanReceiver();
        clearBtHandler();
        closeGatts();

        cancelCooldown();

        stopUserAbsentUpdates();

        // set up for user-absent monitors
        if (hasPendingChange && userPresent) {
        } else {
            Logger.debug("M", "user-absent activities");
            startUserAbsentMonitors();
        }

        profileServiceListener = null;

        Logger.debug("M", "stop monitors");

        for (int i = 0; i < monitorCount; i++) {
            // A final copy is needed because the lambda cannot capture the changing loop variable.
            final int j = i;
            helper.runSafely(() -> tidyUpMonitor(j));
        }

        if (!resettingService) {
            com.fenvolia.taskerm.state.StateMonitors.getInstance().stopAll(this);
            com.fenvolia.taskerm.event.EventMonitors.getInstance().stopAll(this);
        }

        helper.stopMonitors();
        Logger.debug("M", "unreg internal receivers");

        List<ReceiverDynamic> drl = getDynamicReceivers();
        if (drl != null) {
            for (ReceiverDynamic r : drl) {
                unregisterSafely(r, "dynamic");
            }
            // The list is emptied after unregistering so the same receivers are not unregistered
            // again.
            drl.clear();
        }

        com.fenvolia.taskerm.util.db.reset(this);

        helper.resetQueries();
        com.fenvolia.taskerm.event.media.MediaEventMonitor.stop();
        helper.stopMediaMonitors();

        registeredActions.clear();

        Logger.debug("M", "destroy cals");

        clearCalendarSources();

        cellListening = false;

        Logger.debug("M", "tidy up done");
    }

    private void tidyUpMonitor(int i) {
        stopMonitor(i, "tidyUp");
    }

    // runs a copy of each task, dropping single-instance actions that a later task also runs
    private void runTaskList(List<Task> taskList, boolean interactive, boolean shell) {
        // Sorting first makes "later" mean later in Task.OrderComparator order, which decides
        // which copy of a single-instance action survives.
        Collections.sort(taskList, new Task.OrderComparator());
        for (int ti = 0; ti < taskList.size(); ti++) {
            Task oldTask = taskList.get(ti);
            // Works on a copy so dropping actions never changes the caller's tasks. Local vars and
            // caller are still read from the original below.
            Task task = oldTask.copy();
            // Walks actions backwards so that removeAction(ai) only shifts actions already visited
            // and no index is skipped.
            for (int ai = task.getActionCount() - 1; ai >= 0; ai--) {
                int code = task.getAction(ai).getCode();
                if (ActionCodes.isSingleInstance(code)) {
                    for (int si = ti + 1; si < taskList.size(); si++) {
                        Task sibTask = taskList.get(si);
                        for (int sai = 0; sai < sibTask.getActionCount(); sai++) {
                            Action sibAction = sibTask.getAction(sai);
                            // A later action counts only if it is non-null, has the same code and
                            // is active. For example, if tasks A and B both hold active
                            // single-instance code X, A's copy loses X and B keeps it.
                            if (!(sibAction == null || sibAction.getCode() != code || !sibAction.isActive())) {
                                task.removeAction(ai);
                                // Setting si to the list size also ends the sibling-task loop, so
                                // one matching later action is enough to drop this one.
                                si = taskList.size();
                                break;
                            }
                        }
                    }
                }
            }
            // A task left with no actions is not started, and in shell mode no task is started at
            // all.
            if (task.getActionCount() <= 0 || shell) {
            } else {
                ExecuteService.startTask(
                        this,
                        task,
                        interactive ? 1 : 0,
                        -1,
                        -1,
                        task.getPriority(),
                        null,
                        null,
                        oldTask.hasLocalVars() ? oldTask.getLocalVars() : null,
                        oldTask.hasCaller() ? oldTask.getCaller() : null);
            }
        }
    }

    private void refreshStaticReceivers(boolean disable) {
        if (Kid.isKidApp(this)) {
            ReceiverStaticInternal.setEnabled(true);
        } else if (Settings.receiversToggledInternally()) {
            ReceiverStaticInternal.setEnabled(disable);
        } else {
            Components.setEnabled(this, ReceiverStaticInternal.class.getName(), disable);
        }
    }

    private void refreshUsbHandler(boolean disable) {
        if (hasStateMapping(150)) {
            boolean isUsb = false;
            if (!disable) {
                isUsb = isStateActive(150);
            }
            // The USB handler is enabled only when not disabling and an enabled profile maps to
            // state 150. Both the component and USBHandler get the same value.
            Components.setEnabled(this, USBHandler.class.getName(), isUsb);
            USBHandler.setEnabled(this, isUsb);
        }
    }

    private void refreshAssistHandler(boolean disable) {
        // Always enables the handler, whatever disable says.
        Components.setEnabled(this, AssistHandler.class.getName(), true);
    }

    private void refreshWebSearchHandler(boolean disable) {
        if (hasStateMapping(105)) {
            boolean isState = false;
            // Needs state 105 active and sensor 8 enabled, besides not disabling.
            if (!disable && isStateActive(105) && isSensorEnabled(8)) {
                isState = true;
            }
            Components.setEnabled(this, WebSearchHandler.class.getName(), isState);
        }
    }

    private void refreshDockingDummies() {
        if (hasStateMapping(80)) {
            boolean deskCode = false;
            boolean carCode = false;
            for (Integer id : connectivityEvents.get(Integer.valueOf(80))) {
                Profile p = profileManager.getProfile(id.intValue());
                for (int ci = 4; ci <= 6; ci++) {
                    if (p.hasContext(ci)) {
                        CodeFilter cf = (CodeFilter) p.getContext(ci);
                        if (cf.getCode() == 80) {
                            // Arg 0 sets the flags. A value of 0 breaks out of the switch to set
                            // both desk and car, 1 sets car only, and 2 sets desk only because
                            // continue skips the carCode line. Other values are logged and
                            // ignored.
                            switch (cf.getArg(0).getInt()) {
                                case 0:
                                    deskCode = true;
                                    break;
                                case 1:
                                    break;
                                case 2:
                                    deskCode = true;
                                    continue;
                                default:
                                    Logger.warn("M", "disableEnablessDockingDummies: bad val");
                                    continue;
                            }
                            carCode = true;
                        }
                    }
                }
            }
            Components.setEnabled(this, DockActivityDesk.class.getName(), deskCode);
            Components.setEnabled(this, DockActivityCar.class.getName(), carCode);
        }
    }

    private void disableAllMonitors(String via) {
        refreshNextTime(via);
        for (int i = 0; i < CalendarSource.count(); i++) {
            refreshCalendarAlarm(i, via);
        }
    }

    /**
     * True when bit 16 or bit 1024 of cellCheckCount is set.
     */
    private boolean hasAbsentFlag() {
        return (cellCheckCount & 16) > 0 || hasExtendedFlag();
    }

    private boolean hasExtendedFlag() {
        return (cellCheckCount & 1024) > 0;
    }

    /**
     * True if any enabled profile is mapped to the state code. Missing data or map gives false.
     */
    public boolean isStateActive(int stateCode) {
        AppData data = profileManager;
        if (data == null)
            return false;
        if (hasStateMapping(stateCode)) {
            Map<Integer, List<Integer>> events = connectivityEvents;
            if (events == null)
                return false;
            for (Integer id : events.get(stateCode)) {
                Profile p = data.getProfile(id.intValue());
                if ((p != null) && (p.isEnabled())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean hasTriggerMapping(int triggerCode) {
        Map<Integer, List<Integer>> triggers = profileIdsByType;
        return triggers != null && triggers.containsKey(Integer.valueOf(triggerCode));
    }

    public boolean isTriggerActive(int type) {
        Map<Integer, List<Integer>> triggers = profileIdsByType;
        if (triggers == null) {
            return false;
        }
        AppData data = profileManager;
        if (data == null)
            return false;
        if (hasTriggerMapping(type)) {
            for (Integer id : triggers.get(type)) {
                Profile p = data.getProfile(id.intValue());
                if ((p != null) && (p.isEnabled())) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean hasStateMapping(int stateCode) {
        Map<Integer, List<Integer>> events = connectivityEvents;
        return events != null && events.containsKey(Integer.valueOf(stateCode));
    }

    private boolean isAnyLocationWanted() {
        synchronized (locationListeners) {
            // Reads the counters under the same lock the listener map uses.
            return gpsRequestCount != 0 || networkRequestCount != 0 || locationListeners.size() > 0
                    || cellCheckActive;
        }
    }

    // rescales elapsed times between the user-present and user-absent poll intervals
    private final void rescaleProviderTimes() {
        if (lastSeenTimes.size() > 0) {
            long currentLMT = getLocationPollInterval();
            long currentBMT = getWifiPollInterval();
            double curDouble = (double) currentLMT;
            double reqDouble = (double) currentBMT;
            if (!userPresent) {
                curDouble = (double) currentBMT;
                reqDouble = (double) currentLMT;
            }
            long now = System.currentTimeMillis();
            for (Map.Entry<String, Long> e : lastSeenTimes.entrySet()) {
                String provider = e.getKey();
                long oldElapsed = now - e.getValue().longValue();
                // Keeps the same fraction of the interval elapsed under the other interval.
                // Example: 30000 ms elapsed, cur 60000, req 300000 gives 0.5 * 300000, so the
                // stored time becomes now - 150000. The quotient passes through float, so some
                // precision is lost. Only existing keys are overwritten, which is not a structural
                // change to the HashMap during iteration.
                long newElapsed = now - ((long) (((float) (oldElapsed / curDouble)) * reqDouble));
                lastSeenTimes.put(provider, Long.valueOf(newElapsed));
            }
        }
    }

    private final void rescaleNamedTimers() {
        if (activeMonitors.size() > 0) {
            long currentLMT = getLocationPollInterval();
            long currentBMT = getBtPollInterval();
            double curDouble = (double) currentLMT;
            double reqDouble = (double) currentBMT;
            if (!userPresent) {
                curDouble = (double) currentBMT;
                reqDouble = (double) currentLMT;
            }
            long now = System.currentTimeMillis();
            for (MonitorItem ti : activeMonitors.values()) {
                String name = ti.getName();
                long oldElapsed = now - ti.getStartTime();
                double mult = (double) ((float) (((double) oldElapsed) / curDouble));
                // Same fraction rule as rescaleProviderTimes, applied to each monitor's start
                // time. Example: 10000 ms of a 60000 interval against 240000 gives a start of now
                // - 40000.
                long newStart = now - ((long) (mult * reqDouble));
                Logger.debug("M", name + ": mult: " + mult + " old: " + oldElapsed + "ms new: " + (now - newStart) + "ms");
                ti.setStartTime(newStart);
            }
        }
    }

    private void setUserPresent(boolean up) {
        // Acts only on a real change. userPresent is updated before the rescale calls, so they
        // read the new value to pick the direction.
        if (up != userPresent) {
            userPresent = up;
            synchronized (lock) {
                if (userPresent) {
                    Logger.debug("M", "+++ user present +++");

                    stopUserAbsentUpdates();
                    setUserAbsentWakelock(false);
                    synchronized (locationListeners) {
                        if (locationListeners.containsKey("gps")) {
                            // Zeroing the fix time makes the fix age in startLocationUpdates huge,
                            // so the next gps start is not skipped by the recent-fix check.
                            lastGpsFixTime = 0;
                        }
                    }

                    cancelSmListener();

                    startUserAbsentMonitors();

                    rescaleProviderTimes();
                    rescaleNamedTimers();

                    checkAllStates(true, new int[]{170, 5, 3, 107, 120, 4});

                    updateAllMonitors();
                } else {
                    Logger.debug("M", "+++ user not present +++");

                    ExecuteService.onUserAbsent();

                    // Only the monitors listed in btMonitorIds are stopped when the user leaves.
                    for (int ti : btMonitorIds) {
                        stopMonitor(ti, "userPresChange");
                    }

                    rescaleProviderTimes();
                    rescaleNamedTimers();
                    startUserAbsentChecks();
                }
            }
        }
    }

    private void refreshUserAbsentAlarm(String via) {
        synchronized (lock) {
            if (userAbsentIntent != null) {
                // Schedules the one-shot alarm for lastCellMs. It does nothing when no user-absent
                // intent exists.
                Alarms.schedule(alarmManager, 0, lastCellMs, userAbsentIntent, Alarms.alarmKind(this, checkPermission(this)), "M/userAbsentRefresh");
            }
        }
    }

    /**
     * period is in milliseconds. The repeat argument is not read, and the alarm is one-shot at now
     * + period. Example: 120000 logs "120 secs".
     */
    private void startUserAbsentAlarm(long period, boolean repeat) {
        Logger.debug("M", "startUserAbsentAlarm: L or greater, no repeating");

        Intent intent = new Intent(this, ReceiverStaticInternal.class);

        intent.setAction("net.ixletro.android.tasker.ANOFFCHECKORUM");
        intent.putExtra("repeating", false);
        userAbsentIntent = PendingIntent.getBroadcast(this, 0, intent, com.fenvolia.taskerm.util.PendingIntentFlags.adjust(268435456));

        Logger.debug("M", "start user-absent updates: " + (period / 1000) + " secs, repeating: " + false);

        lastCellMs = System.currentTimeMillis() + period;
        refreshUserAbsentAlarm("start");
    }

    private void resetAllContexts() {
        for (Integer c : ReceiverCodes.all()) {
            setReceiverEnabled(c.intValue(), false);
        }
    }

    private void startUserAbsentMonitors() {
        stopLocationUpdates("gps");
        stopLocationUpdates("network");
        // The scans are stopped only when the matching request count is non-zero.
        if (gpsRequestCount != 0)
            stopWifiScan(true);
        if (networkRequestCount != 0)
            stopBtScan(true);

        stopUserAbsentCellCheck();
    }

    private void stopLocationUpdates(String provider) {
        if (locationManager != null) {
            synchronized (locationListeners) {
                if (locationListeners.containsKey(provider)) {
                    try {
                        locationManager.removeUpdates(locationListeners.get(provider));
                    } catch (Exception e) {
                        Logger.warn("M", "removing " + provider + " listener: " + e.toString());
                    }
                    // The entry is dropped even if removeUpdates threw, so the map holds no stale
                    // listener.
                    locationListeners.remove(provider);
                }
            }
        }
        if (provider.equals("gps")) {
            stopTimer(6);
        }
        // Stopping gps also stops timer 6. Scanning is then stopped only if nothing else wants
        // location.
        maybeStopScanning();
    }

    private LocationManager getLocationManager() {
        LocationManager r = null;
        // A looked-up manager is returned but not stored, and it may be null.
        if (locationManager == null) {
            r = (LocationManager) DeviceHelper.getSystemService(this, "location",
                    "M", "getLocalLocMan"
            );
        } else {
            r = locationManager;
        }

        if (r == null) {
            Logger.debug("M", ResourceStrings.get(this, R.string.err_no_location_manager, new Object[0]));
        }

        return r;
    }


    @SuppressLint("MissingPermission")
    private void startUserAbsentCellCheck() {
        if (!com.fenvolia.taskerm.util.Permissions.locationPermissions(this).areGranted())
            return;

        Logger.debug("M", "start user-absent cell check");
        // Set before the manager lookup, so isAnyLocationWanted is true even when no manager is
        // found.
        cellCheckActive = true;

        LocationManager lm = getLocationManager();
        if (lm != null) {
            // Any earlier alert is removed first so only one proximity alert stays registered.
            if (alarmIntent != null) {
                Logger.debug("M", "hmm, still have cell workaround intent... removing it");
                lm.removeProximityAlert(alarmIntent);
            }
            if (prefs.getBoolean("workForLoc", false)) {
                Logger.debug("M", "startUserAbsentCellCheck: register a proximity alarm for cell workaround");
                Intent pai = new Intent("xaskdn29021sn1naa");
                alarmIntent = PendingIntent.getService(this, -1, pai, com.fenvolia.taskerm.util.PendingIntentFlags.adjust(1342177280));
                // The alert expires lastRunTimes[9] + 500 ms after registration.
                lm.addProximityAlert(0, 0, 1.7014117E38F, lastRunTimes[9] + 500, alarmIntent);
            }
        }

        DeviceHelper.refresh();
        startDefaultTimer(9);
    }

    private void stopCellWorkaround() {
        if (alarmIntent == null)
            return;

        Logger.debug("M", "unregister cell workaround listener");

        LocationManager lm = getLocationManager();
        if (lm == null) {
            Logger.warn("M", "rcnw: null lm");
        } else {
            lm.removeProximityAlert(alarmIntent);
        }

        // Cleared even when no manager is found, so later calls return early.
        alarmIntent = null;
    }

    private void stopUserAbsentCellCheck() {
        Logger.debug("M", "stop user-absent cell check");

        stopCellWorkaround();

        cellCheckActive = false;

        stopTimer(9);
        maybeStopScanning();
    }

    @SuppressLint("MissingPermission")
    private void startLocationUpdates(String provider) {
        if (!com.fenvolia.taskerm.util.Permissions.locationPermissions(this).areGranted())
            return;

        synchronized (locationListeners) {
            if (!new com.fenvolia.taskerm.util.Permissions(this, 12, com.fenvolia.taskerm.util.Permissions.locationPermissionNames()).areGranted())
                return;

            long gpsWasLast = System.currentTimeMillis() - lastGpsFixTime;
            // Gps is not restarted while the last fix is recent. Example: fix 20000 ms ago and
            // lastRunTimes[1] of 60000 gives 21000 < 60000, so nothing is started.
            if (provider.equals("gps") && gpsWasLast + 1000 < lastRunTimes[1])
                Logger.debug("M", "startLocUpdate: gps: not starting, last update ago = " + gpsWasLast);
            else if (locationListeners.containsKey(provider)) {
                Logger.info("M", "startLocUpdates: already registered for provider " + provider);
            } else {
                LocationListener locationListener = createLocationListener(provider);

                // The listener is stored even when the manager is null or the request throws. The
                // provider then counts as registered until stopLocationUpdates removes it.
                locationListeners.put(provider, locationListener);
                if (locationManager == null) {
                    Logger.warn("M", "startLocUpdates: couldn't start location updates with null location manager");
                } else {
                    try {
                        locationManager.requestLocationUpdates(provider, 0, 0, locationListener, helper.getLocationThread().getLooper());
                    } catch (Throwable e) {
                        Logger.debug("M", "startLocUpdates: rlu failed with iae: xposed problem ?", e);
                    }
                }
                // For gps, lastGpsFixTime is set to the start time, the repeated-fix counter is
                // reset, and timer 6 runs only while the user is present.
                if (provider.equals("gps")) {
                    lastFix = null;
                    connectAttempts = 0;
                    lastGpsFixTime = System.currentTimeMillis();
                    if (userPresent) {
                        startDefaultTimer(6);
                    }
                }
            }
        }
    }

    public LocationListener createLocationListener(final String provider) {
        return new LocationListener() {
            public void onLocationChanged(Location location) {
                float acc = location.getAccuracy();
                double lat = location.getLatitude();
                double lon = location.getLongitude();
                Logger.debug("M", "FIX: " + provider + " A:" + ((int) acc));
                for (Map.Entry<Integer, LatLong> l : locationContexts.entrySet()) {
                    int id = l.getKey().intValue();
                    LatLong s = l.getValue();
                    Location lll = lastLocations.get(Integer.valueOf(id));
                    // A context is updated only when the fix differs from the last one stored for
                    // that id and LatLong.update accepts it. Only then are the profile change,
                    // saved location and match notice sent.
                    if ((lll == null || lat != lll.getLatitude() || lon != lll.getLongitude() || acc != lll.getAccuracy()) && s.update(lat, lon, acc, provider, LatLong.isProviderEnabled(locationManager, "gps"))) {
                        Set ids = new HashSet();
                        ids.add(Integer.valueOf(id));
                        processProfileChanges(ids, null, "locationChanged");

                        lastLocations.put(Integer.valueOf(id), location);
                        saveLocation(id, location);
                        notifyLocationMatch(id, s, "locListener");
                    }
                }
                long now = System.currentTimeMillis();
                if (provider.equals("gps")) {
                    // Fix age is taken from the provider's time before that time is overwritten
                    // with the current clock.
                    VariableUtil.setFixAge(System.currentTimeMillis() - location.getTime());
                    location.setTime(now);
                    // Each fix LatLong.isSameFix reports as equal to the previous one raises the
                    // count. The second such fix in a row stops gps, and timer 1 restarts only
                    // when the user is present and monitor 1 is enabled.
                    if (LatLong.isSameFix(lastFix, location)) {
                        connectAttempts++;
                        if (connectAttempts > 1) {
                            stopLocationUpdates("gps");
                            if (userPresent && monitorEnabled[1])
                                restartTimer(1);
                        }
                    } else
                        connectAttempts = 0;

                    lastFix = location;

                    LatLong.storeGpsFix(MonitorService.this, location);
                    VariableUtil.onGpsFix(MonitorService.this);
                } else {
                    // Network updates stop after the first network fix, so each start yields one
                    // fix.
                    stopLocationUpdates("network");
                    LatLong.storeNetworkFix(MonitorService.this, location);
                    VariableUtil.onNetworkFix(MonitorService.this);
                }
            }

            public void onProviderDisabled(String provider) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
        };
    }

    private void startShakeSensor(boolean requestUpdatesFlag) {
        startStopSensor(2, requestUpdatesFlag, 1, new SensorEventListener() {
            float lastX = Float.MAX_VALUE;
            float lastY = Float.MAX_VALUE;
            float lastZ = Float.MAX_VALUE;
            private long lastTimestamp = 0;

            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }

            public void onSensorChanged(SensorEvent event) {
                if (checkSensorEvent(event, 2, 3)) {
                    float x = event.values[0];
                    float y = event.values[1];
                    float z = event.values[2];
                    // Sensor timestamps are nanoseconds, so the deltas are change per nanosecond
                    // times 1e7. Example: 0.5 over 20000000 ns gives 0.25.
                    float timestampDelta = (float) (event.timestamp - lastTimestamp);
                    float deltaX = ((x - lastX) / timestampDelta) * 10000000.0f;
                    float deltaY = ((y - lastY) / timestampDelta) * 10000000.0f;
                    float deltaZ = ((z - lastZ) / timestampDelta) * 10000000.0f;
                    // The first event is compared against Float.MAX_VALUE and a zero timestamp, so
                    // it only seeds the last values and triggers nothing.
                    if (lastTimestamp != 0) {
                        for (EventQueueEntry e : accelerationMonitors.values()) {
                            if (e.isTriggered()) {
                                if (e.detectPeak(deltaX, deltaY, deltaZ, event.timestamp, lastTimestamp))
                                    sendConnectionEvent("net.ixletro.android.tasker.SHAKUM", e.sensorType);
                            }
                        }
                    }
                    lastX = x;
                    lastY = y;
                    lastZ = z;
                    lastTimestamp = event.timestamp;
                }
            }
        }, true);
    }

    /**
     * type must lie in 0..50, the size of cachedLists. Other values throw
     * ArrayIndexOutOfBoundsException.
     */
    private boolean hasCachedList(int type) {
        return cachedLists[type] != null;
    }

    private void clearCachedList(int type) {
        cachedLists[type] = null;
    }
}
