package net.ixletro.android.taskerm;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.SensorEventListener;
import android.location.LocationListener;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.CallLog;
import android.text.TextUtils;
import com.fenvolia.taskerm.event.EventMonitors;
import com.fenvolia.taskerm.helper.HelperMonitorService;
import com.fenvolia.taskerm.securesettings.SecureSettingsAccessMonitor;
import com.fenvolia.taskerm.securesettings.SecureSettingsMonitor;
import com.fenvolia.taskerm.state.StateMonitors;
import com.fenvolia.taskerm.util.MmsReader;
import com.fenvolia.taskerm.util.PendingIntentFlags;
import com.fenvolia.taskerm.util.Permissions;
import com.fenvolia.taskerm.util.ProfileList;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * Starts, resumes and stops monitors by numeric ID (0 to 26). monitorEnabled says whether a
 * monitor is wanted and monitorActive whether it is running; updateAsNeeded brings the second in
 * line with the first.
 */
public class MonitorService extends MyService {

    private static long wifiEnableStartTime;
    private static long wifiEnableEndTime;
    private static long btEnableStartTime;
    private static long btEnableEndTime;
    private static float lastAccelY;

    private static final Object lock2 = new Object();

    /**
     * Indexed by timer ID. loadTimeouts and onTimerDing use IDs 0 to 13, so wakeTags needs at
     * least 14 entries or these writes throw ArrayIndexOutOfBoundsException.
     */
    private static final long[] timerPeriods = new long[MonitorService.wakeTags.length];

    /**
     * One enabled flag and one running flag per monitor. The switches below use IDs 0 to 26, so
     * logTags needs at least 27 entries.
     */
    private static final int monitorCount = MonitorService.logTags.length;

    // monitor IDs of the sensor monitors, index-aligned with whenOffPrefKeys and whenOffDefaults
    private static final int[] sensorMonitorIds = {22, 0, 15, 12, 13, 16, 19, 24, 21, 17};

    /**
     * The second and third entries are the same key, so monitors 0 and 15 share one when-off
     * setting.
     */
    private static final String[] whenOffPrefKeys = {"stepsWhenOff", "accelWhenOff", "accelWhenOff", "proxWhenOff", "lightWhenOff",
            "pressureWhenOff", "tempWhenOff", "heartWhenOff", "humidityWhenOff", "magnetWhenOff"};

    // default values for the preferences in whenOffPrefKeys
    private static final int[] whenOffDefaults = {2, 1, 1, 1, 1, 1, 2, 2, 2, 2};

    private static String cachedAppName = "";
    private static boolean monitorFlag = false;
    private static volatile String cachedState = null;
    private static String currentText = "";
    private static volatile int currentTaskId = -1;
    private static Map<String, LocationListener> locationListeners = new HashMap<>();
    private static volatile Boolean calendarMonitorFlag = false;

    private static volatile long lastEventTime = 0L;

    private static Map<String, ScanResult> scanResults = new ConcurrentHashMap<>();
    private static Map<String, Long> lastSeenTimes = new HashMap<>();
    private static volatile Boolean btDisabledByApp = false;

    private static Map<String, MonitorItem> activeMonitors = new ConcurrentHashMap<>();

    private static String lastAmpTitle = null;
    private static String lastTitle = null;

    private static final LinkedList<Integer> eventIdQueue = new LinkedList<>();
    private static boolean userPresent = true;

    private int cellCheckCount;
    private int accessTypes;
    private long lastMmsStamp;
    private long lastUpdateTime;
    private long lastScanStartTime;
    private long lastScanEndTime;
    private Handler timerHandler;

    private List<String> recordedSenders;
    private List<String> recordedBodies;
    private List<String> recordedTypes;

    public Map<Integer, List<Integer>> profileIdsByType;

    private Map<Integer, CalendarCondition> calendarProfiles;
    private List<FileWatcher> fileWatchers;
    private ProfileList activeProfiles;

    private SharedPreferences prefs;

    private long cooldownEndTime;

    public ConcurrentLinkedDeque<Intent> intentQueue;

    private final boolean[] monitorEnabled = new boolean[MonitorService.monitorCount];
    private final boolean[] monitorActive = new boolean[MonitorService.monitorCount];

    /**
     * -2 means no baseline pass has run yet. Real timestamps are never negative, so any message
     * compares as newer than -2 or -1.
     */
    private long lastSmsTime = -2L;
    private long lastMmsTime = -2L;

    private long lastPollMs = 0L;

    private ClipboardManager.OnPrimaryClipChangedListener clipboardListener = null;

    private TimedContentObserver appListener = null;

    private Object connectivityCallback = null;

    private boolean cellListening = false;

    private BroadcastReceiver broadcastReceiver = null;

    private int activeSensorCount = 0;

    private WifiManager.WifiLock wifiLock = null;

    private int wifiScanState = 0;

    private Map<String, Object> extraMap = null;

    private int gpsRequestCount = 0;

    private BroadcastReceiver btReceiver = null;

    private Handler btHandler = null;

    private int btSearchStage = 0;

    private BluetoothProfile.ServiceListener profileServiceListener = null;

    // monitors that are not started while the user is absent
    private int[] skipWhenAbsentIds = {5, 1, 2, 3, 20};

    private boolean[] neededFlags = new boolean[MonitorService.flagNames.length];

    private CalendarSource[] calendarMatchers = new CalendarSource[CalendarSource.count()];

    private SensorEventListener[] sensorListeners = new SensorEventListener[10];

    private AlarmManager alarmManager = null;
    private ContentResolver contentResolver = null;
    private WifiManager wifiManager = null;

    public AppData profileManager = null;

    private Set<Integer> activeIds = null;

    private PendingIntent cooldownIntent = null;

    private Object stateLock = new Object();

    private SecureSettingsMonitor secureSettings = new SecureSettingsMonitor(this);
    private SecureSettingsAccessMonitor secureSettingsAccess = new SecureSettingsAccessMonitor(this);

    public HelperMonitorService helper = new HelperMonitorService(this);

    /**
     * Handles observer updates for one calendar ID: it runs the calendar alarm handling, then
     * releases that calendar's wake lock.
     */
    private static class CalendarObserverHandler extends Handler {
        WeakReference<MonitorService> serviceRef;
        int calendarId;

        CalendarObserverHandler(MonitorService service, int calendarId) {
            // The service is held weakly. Once it is gone, get returns null and the resulting
            // NullPointerException is caught and logged below.
            this.serviceRef = new WeakReference<>(service);
            this.calendarId = calendarId;
        }

        @Override
        public void handleMessage(Message msg) {
            MonitorService service = serviceRef.get();
            try {
                Logger.debug("M", "received calendar observer update: " + CalendarSource.getName(calendarId));

                service.handleCalendarAlarm(calendarId);

                WakeLockManager.release(service.getApplicationContext(), CalendarSource.wakeLockTag(calendarId));
            } catch (NullPointerException npe) {
                Logger.debugException("M", "calobserver", npe);
            }
        }
    }

    private void scheduleCooldown(long duration) {
        // Any earlier cooldown alarm is cancelled first, so at most one is pending. A duration of
        // 30000 sets cooldownEndTime 30 s from now.
        cancelCooldown();

        Logger.debug("M", "set cooldown alarm for " + duration + "ms");

        Intent ai = new Intent(this, ReceiverStaticInternal.class);
        ai.setAction("net.ixletro.android.tasker.COOLORUM");

        // Request code 0 with FLAG_CANCEL_CURRENT replaces any matching pending intent rather than
        // reusing it.
        cooldownIntent = PendingIntent.getBroadcast(this, 0, ai,
                PendingIntentFlags.withDefaults(PendingIntent.FLAG_CANCEL_CURRENT));
        cooldownEndTime = System.currentTimeMillis() + duration;
        refreshCooldownAlarm("set");
    }

    private void cancelCooldown() {
        PendingIntent pending = this.cooldownIntent;
        // With no alarm set this does nothing. The field is cleared so a repeat call is also a
        // no-op.
        if (pending != null) {
            Logger.debug("M", "cancel cooldown alarm");
            alarmManager.cancel(pending);
            this.cooldownIntent = null;
        }
    }

    private void startStopCalendars(final boolean enable) {
        final MonitorService service = this;
        postToStartupChain(() -> service.updateCalendarObservers(enable), "startStopCal");
    }

    private void updateCalendarObservers(boolean enable) {
        for (int id = 0; id < CalendarSource.count(); id++) {
            final CalendarSource matcher = calendarMatchers[id];
            if (matcher != null) {
                if (enable) {
                    // A missing calendar permission ends the whole loop, so no later calendar
                    // starts either. Stopping has no such check.
                    if (!helper.hasPermissions(Permissions.forCalendar(this))) {
                        return;
                    }

                    Logger.debug("M", "startCal: " + CalendarSource.getName(id) + ": " + enable);

                    setCalendarAlarm(id);

                    try {
                        final MonitorService service = this;
                        final int fid = id;

                        // The observer is started on the main thread. startCalendarObserver skips
                        // a matcher that is already observing, so repeated enables do not register
                        // twice.
                        helper.runOnMain(() -> service.startCalendarObserver(matcher, fid));
                    } catch (Throwable t) {
                        Logger.debugException("M", "stopCal: couldn't start updates", t);
                    }
                } else {
                    Logger.debug("M", "stopCal: " + CalendarSource.getName(id) + ": " + enable);

                    cancelCalendarAlarm(id);

                    matcher.stopObserving();
                }
            }
        }
    }

    private void startCalendarObserver(final CalendarSource matcher, int calId) {
        if (!matcher.isObserving()) {
            matcher.startObserving(new CalendarObserverHandler(this,
                    calId), this);
        }
    }

    private boolean isMonitorRunning(int which) {
        return monitorActive[which];
    }

    private void clearAppMonitorState() {
        synchronized (lock2) {
            setLastAccessibilityApp("", "clearAppMonitorVars");
            setLastAppUsage("", "clearAppMonitorVars");
        }
    }

    private void restartMonitorAsync(final int monitorId, final String taskDesc) {
        final MonitorService service = this;

        helper.runInBackground(() -> {
            service.restartMonitor(monitorId, taskDesc);
        });
    }

    /**
     * Only a running monitor is resumed. One that is running but no longer enabled is stopped
     * instead, and one that is not running is only logged.
     */
    private void restartMonitor(int monitorId, String taskDesc) {
        if (!isMonitorRunning(monitorId))
            Logger.debug("M", logTags[monitorId] +
                    ": " + taskDesc + ": monitor restart: not running");
        else if (!monitorEnabled[monitorId]) {
            stopMonitor(monitorId, "resume");
            Logger.debug("M", logTags[monitorId] + ": " + taskDesc + ": monitor restart: not needed, stop");
        } else {

            // Monitor 5 is restarted on every app timer tick, so its resumption is not logged.
            if (monitorId != 5)
                Logger.debug("M", logTags[monitorId] + ": " + taskDesc + ": monitor resumption");

            switch (monitorId) {
                case 0:
                    enableAccel(true);
                    break;
                case 1:
                    startLocationUpdates("gps");
                    startDefaultTimer(1);
                    break;
                case 2:
                    startLocationUpdates("network");
                    startDefaultTimer(2);
                    break;
                case 3:
                    startDefaultTimer(3);
                    // If no wifi scan can start, state 170 is checked at once.
                    if (!startWifiScan(isSensorEnabled(0)))
                        checkState(170, true);
                    break;
                case 4:
                    scheduleTimeAlarm();
                    break;
                case 5:
                    startDefaultTimer(0);
                    break;
                case 6:
                    startStopCalendars(true);
                    break;
                case 7:
                    // The watchers are deactivated and the list rebuilt before reactivation, so
                    // none from the old list stay active.
                    setFileWatchersActive(false);
                    fileWatchers.clear();
                    addFileWatchers();
                    setFileWatchersActive(true);
                    break;
                case 8:
                    AndroidUtil.setMonitoring(this, true, false);
                    break;
                case 9:
                    setCallLogObserver(true);
                    break;
                case 10:
                    setPhoneStateMonitor(true);
                    break;
                case 11:
                    MyAccessibilityService.setMonitoredEventTypes(accessTypes);
                    break;
                case 12:
                    enableProx(true);
                    break;
                case 13:
                    enableLight(true);
                    break;
                case 14:
                    // This runs on the first resume only. It moves off the -2 sentinel and runs a
                    // state check before the SMS observer is registered. Later resumes skip it
                    // because the value is no longer -2.
                    if (lastSmsTime == -2L) {
                        lastSmsTime = -1L;
                        checkMonitorState(false, "monitorResume");
                    }
                    setSmsObserver(true);
                    break;
                case 15:
                    startShakeSensor(true);
                    break;
                case 16:
                    enablePressure(true);
                    break;
                case 17:
                    enableMagnet(true);
                    break;
                case 18:
                    setClipboardListener(true);
                    break;
                case 19:
                    enableTemp(true);
                    break;
                case 20:
                    startDefaultTimer(11);
                    // If no Bluetooth scan can start, state 4 is checked at once.
                    if (!startBtScan())
                        checkState(4, true);
                    break;
                case 21:
                    enableHumidity(true);
                    break;
                case 22:
                    enableStepCounter(true);
                    break;
                case 23:
                    setSyncListener(true);
                    break;
                case 24:
                    enableHeart(true);
                    break;
                case 25:
                    helper.startSecureSettingsMonitor(profileManager, secureSettings);
                    break;
                case 26:
                    helper.startSecureSettingsAccessMonitor(secureSettingsAccess);
                    break;
                default:
                    Logger.error("M", "bad monitor: " + monitorId);
                    break;
            }
        }
    }

    private void startMonitor(int monitorId) {
        if (isMonitorRunning(monitorId))
            Logger.debug("M", logTags[monitorId] + ": monitor start: already started");
        else if (monitorEnabled[monitorId]) {
            // The monitor is marked running before the asynchronous restart. A second startMonitor
            // call that arrives before the restart runs sees it as already started.
            setMonitorRunning(monitorId, true);
            // Monitor 5 begins with the last accessibility and usage app values cleared under
            // lock2.
            if (monitorId == 5)
                clearAppMonitorState();
            restartMonitorAsync(monitorId, "startMon");
        } else
            Logger.warning("M", logTags[monitorId] + ": monitor start: ignore, not needed");
    }

    /**
     * Stopping a monitor that is not running does nothing. The running flag is cleared only after
     * the teardown below.
     */
    private void stopMonitor(int monitorId, String taskDesc) {
        if (!isMonitorRunning(monitorId))
            return;

        Logger.debug("M", logTags[monitorId] + ": " + taskDesc + ": monitor stop");

        switch (monitorId) {
            case 0:
                enableAccel(false);
                break;
            case 1:
                stopLocationUpdates("gps");
                stopTimer(1);
                break;
            case 2:
                stopTimer(2);
                stopLocationUpdates("network");
                break;
            case 3:
                stopTimer(3);
                stopWifiScan(true);
                break;
            case 4:
                cancelTimeAlarm();
                break;
            case 5:
                stopTimer(0);
                break;
            case 6:
                startStopCalendars(false);
                break;
            case 7:
                setFileWatchersActive(false);
                fileWatchers.clear();
                break;
            case 8:
                AndroidUtil.setMonitoring(this, false, false);
                break;
            case 9:
                setCallLogObserver(false);
                break;
            case 10:
                setPhoneStateMonitor(false);
                break;
            case 11:
                MyAccessibilityService.setMonitoredEventTypes(0);
                break;
            case 12:
                enableProx(false);
                break;
            case 13:
                enableLight(false);
                break;
            case 14:
                setSmsObserver(false);
                break;
            case 15:
                startShakeSensor(false);
                break;
            case 16:
                enablePressure(false);
                break;
            case 17:
                enableMagnet(false);
                break;
            case 18:
                setClipboardListener(false);
                break;
            case 19:
                enableTemp(false);
                break;
            case 20:
                stopTimer(11);
                stopBtScan(true);
                break;
            case 21:
                enableHumidity(false);
                break;
            case 22:
                enableStepCounter(false);
                break;
            case 23:
                setSyncListener(false);
                break;
            case 24:
                enableHeart(false);
                break;
            case 25:
                secureSettings.stop();
                break;
            case 26:
                helper.stopSecureSettingsAccessMonitor();
                break;
            default:
                Logger.error("M", "bad monitor: " + monitorId);
                break;
        }

        setMonitorRunning(monitorId, false);
    }

    /**
     * True if any enabled sensor monitor has a when-off value of 2. This call passes false where
     * updateAsNeeded passes the charging state.
     */
    private boolean isAnySensorMonitorActive() {
        for (int id = 0; id < sensorMonitorIds.length; id++)
            if (monitorEnabled[sensorMonitorIds[id]]) {
                int monitorValue = getStateValue(whenOffPrefKeys[id], whenOffDefaults[id], false);

                if (monitorValue == 2) {
                    return true;
                }
            }

        return false;
    }

    private void startSensorHelper() {
        if (!WakeLockManager.isHeld("Sensor")) {
            WakeLockManager.acquire(this, "Sensor", false,
                    true);
        }
    }

    /**
     * The Sensor wake lock is released only when it is held and no enabled sensor monitor has a
     * when-off value of 2.
     */
    private void stopSensorHelperIfUnused() {
        if (WakeLockManager.isHeld("Sensor") &&
                !isAnySensorMonitorActive())
            WakeLockManager.release(this, "Sensor");
    }

    private void setMonitorRunning(int which, boolean state) {
        monitorActive[which] = state;
    }

    /**
     * Starts an enabled monitor that is not running and stops a running one that is no longer
     * enabled.
     */
    private void updateAsNeeded(int monitorId) {
        if (monitorEnabled[monitorId]) {

            if (!isMonitorRunning(monitorId)) {

                if (userPresent)
                    startMonitor(monitorId);
                else {
                    int eventId;

                    // While the user is absent, a sensor monitor starts only if its when-off
                    // setting, evaluated with the charging state, is above zero. Monitors in
                    // skipWhenAbsentIds do not start, and any other monitor starts as usual.
                    if ((eventId = AndroidUtil.indexOf(monitorId, sensorMonitorIds)) !=
                        -1) {
                        int monitorValue = getStateValue(whenOffPrefKeys[eventId],
                                whenOffDefaults[eventId], isCharging());
                        if (monitorValue > 0)
                            startMonitor(monitorId);
                    } else if (AndroidUtil.indexOf(monitorId, skipWhenAbsentIds) ==
                            -1)
                        startMonitor(monitorId);
                }
            }
        } else if (isMonitorRunning(monitorId))
            stopMonitor(monitorId, "asNeeded");
    }

    private void updateAllMonitors() {
        for (int m = 0; m < monitorCount; m++)
            updateAsNeeded(m);

        StateMonitors.getInstance().refresh(this);
        EventMonitors.getInstance().refresh(this);
    }

    private void loadTimeouts(boolean loadMax, boolean loadBtMax) {
        // lperiod is read in milliseconds. The other preferences are in seconds and are scaled,
        // e.g. the default guped of 120 becomes 120000 ms.
        timerPeriods[0] = prefs.getLong("lperiod", 1500);
        timerPeriods[1] = prefs.getLong("guped", 120) * 1000;
        timerPeriods[2] = prefs.getLong("luped", 30) * 1000;
        timerPeriods[3] = prefs.getLong("wfpiod", 120) * 1000;
        timerPeriods[4] = prefs.getLong("sows", 60) * 1000;
        timerPeriods[5] = 1000;
        timerPeriods[12] = 750;
        timerPeriods[11] = prefs.getLong("btpiod", 120) * 1000;
        timerPeriods[6] = prefs.getLong("gupt", 90) * 1000;

        // Without these flags, the wifi and Bluetooth timeouts keep their current values instead
        // of being reset to the maximum.
        if (loadMax) {
            timerPeriods[7] = getWifiTimeoutMax();
            Logger.debug("M", "set initial wifi timeout to " + getWifiTimeoutMax() + "ms (max)");
        }

        if (loadBtMax) {
            timerPeriods[13] = getBtTimeoutMax();
            Logger.debug("M", "set initial BT timeout to " + getBtTimeoutMax() + "ms (max)");
        }

        // Fixed periods that no preference controls.
        timerPeriods[8] = 2000;
        timerPeriods[9] = 2000;
        timerPeriods[10] = 200;
    }

    private void handleAppTimer() {
        try {
            checkNewApp();
            if (monitorEnabled[5]) {
                restartMonitorAsync(5, "handleTimerApp");
            } else
                Logger.debug("M", "handleTimerApp not needed");
        } catch (NullPointerException npe) {
            Logger.debugException("M", "handleMessage:app:", npe);
        }
    }

    /**
     * Updates are stopped before the restart, so each period asks for location afresh.
     */
    private void handleGpsTimer() {
        stopLocationUpdates("gps");
        restartMonitorAsync(1, "handleTimerGPS");
    }

    private void stopGpsMonitor() {
        stopLocationUpdates("gps");
    }

    private void handleNetworkTimer() {
        stopLocationUpdates("network");
        restartMonitorAsync(2, "handleTimerNet");
    }

    private void handleBtCheckTimer() {
        long now = System.currentTimeMillis();
        // The adapter gets 15 s from the enable start. After that, discovery starts whatever the
        // adapter state.
        if (now - btEnableStartTime > 15000) {
            startBtDiscovery();
        } else {
            // Zero means the adapter has not yet been seen on. Once it has, discovery waits 3 s
            // more: seen on 2.0 s after the start, discovery begins at the first tick at or after
            // 5.0 s.
            if (btEnableEndTime == 0) {
                if (BluetoothHelper.getAdapter(this).getState() ==
                        BluetoothAdapter.STATE_ON) {
                    btEnableEndTime = now;
                }
                startDefaultTimer(12);
            } else if (now - btEnableEndTime >= 3000)
                startBtDiscovery();
            else
                startDefaultTimer(12);
        }
    }

    private void handleBtTimer() {
        logNeededMonitors("btchecktimeout");
        // A scan still in progress when the period ends is stopped before monitor 20 is restarted,
        // so the two do not overlap.
        if (btSearchStage != 0) {
            Logger.warning("M", "previous scan not finished (state " + btSearchStage + "), stopping now");
            stopBtScan(false);
        }

        if (monitorEnabled[20])
            restartMonitorAsync(20, "handleTimerBT");
    }

    private void handleWifiCheckTimer() {
        long now = System.currentTimeMillis();
        // Same rule as Bluetooth: scanning falls back after 15 s from the enable start, or 3 s
        // after wifi is first seen enabled.
        if (now - wifiEnableStartTime > 15000) {
            startWifiScanFallback();
        } else {
            if (wifiEnableEndTime == 0) {
                if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
                    wifiEnableEndTime = now;
                }
                startDefaultTimer(5);
            } else if (now - wifiEnableEndTime >= 3000)
                startWifiScanFallback();
            else
                startDefaultTimer(5);
        }
    }

    private void handleWifiTimer() {
        logNeededMonitors("wifichecktimeout");
        // A scan still in progress when the period ends is stopped before monitor 3 is restarted,
        // so the two do not overlap.
        if (wifiScanState != 0) {
            Logger.warning("M", "previous scan not finished (state " + wifiScanState + "), stopping now");
            stopWifiScan(false);
        }

        if (monitorEnabled[3])
            restartMonitorAsync(3, "handleTimerWifi");
    }

    private void handleCellCheck() {
        if (hasExtendedFlag()) {
            Logger.debug("M", "cell timeout, check cell infos");
            if (checkCellInfos(this, false)) {
                Logger.debug("M", "cell id changed, check match states");
                checkState(7, true);
            } else
                Logger.debug("M", "no cell id change");
        }

        // The user-absent cell check is stopped after one pass, whether or not the cell changed.
        stopUserAbsentCellCheck();
    }

    private void handleWifiTimeout() {
        // The steps run in order: end the scan, check state 170, turn wifi off if needed, then
        // adjust the next timeout.
        stopWifiScan(false);
        checkState(170, true);
        disableWifiIfNecessary();
        adjustWifiTimeout();
    }

    private void handleBtTimeout() {
        onBtScanEnd();
    }

    private void handleUserAbsentTimer() {
        // Starts the absent-user monitors, then starts timer 8, whose tick releases the
        // user-absent wake lock.
        startUserAbsentMonitors();
        startDefaultTimer(8);
    }

    private void releaseUserAbsentWakelock() {
        WakeLockManager.release(this, "Tasker.UserAbsentWakelock");
    }

    public void onTimerDing(int timerId) {

        // Timer 0 drives the app check, which runs every 1500 ms by default, so its ticks are not
        // logged.
        if (timerId != 0)
            Logger.debug("M", "!!! timer ding: " + wakeTags[timerId]);

        switch (timerId) {
            // Timers 0, 7 and 13 post their work instead of running it inside this call.
            case 0: {
                final MonitorService service = this;
                postRunnable(() -> service.handleAppTimer(), "handleTimerAppCheck");
            }
            break;
            case 1:
                handleGpsTimer();
                break;
            case 2:
                handleNetworkTimer();
                break;
            case 3:
                handleWifiTimer();
                break;
            case 4:
                handleUserAbsentTimer();
                break;
            case 5:
                handleWifiCheckTimer();
                break;
            // Timer 6 ends GPS updates without restarting monitor 1. Its default period is 90 s
            // (gupt), against 120 s (guped) for timer 1.
            case 6:
                stopGpsMonitor();
                break;
            case 7: {
                final MonitorService service = this;
                postRunnable(() -> service.handleWifiTimeout(), "handleTimerWifiTimeout");
            }
            break;
            case 8:
                releaseUserAbsentWakelock();
                break;
            case 9:
                handleCellCheck();
                break;
            case 10:
                startProcessQueueTimer();
                break;
            case 11:
                handleBtTimer();
                break;
            case 12:
                handleBtCheckTimer();
                break;
            case 13: {
                final MonitorService service = this;
                postRunnable(() -> service.handleBtTimeout(), "handleTimerBTTimeout");
            }
            break;
            default:
                break;
        }
    }

    private void startProcessQueueTimer() {
        // Resets the poll time before the queue is processed on the startup chain.
        lastPollMs = 0;
        final MonitorService service = this;
        postToStartupChain(() -> service.processQueue(), "handleTimerProcessQueue");
    }

    private void processQueue() {
        boolean complete = processInboxSync(-1);

        // Wake lock M is released only when the inbox is fully processed and timer 10 is not
        // pending.
        if (complete) {
            if (!hasTimer(10)) {
                WakeLockManager.release(this, "M");
            }
        }
    }

    private void clearQueuedTaskIds() {
        synchronized (eventIdQueue) {
            eventIdQueue.clear();
        }
    }

    private void refreshQueuedTaskIds() {
        synchronized (eventIdQueue) {
            eventIdQueue.clear();

            ProfileList current = this.activeProfiles;
            if (current == null) {
                return;
            }

            // The loop walks a copy of the active profiles and queues their IDs in list order.
            // With no list, the queue is left empty.
            List<Profile> profiles = new ArrayList<>(current);
            for (int i = 0, count = profiles.size(); i < count; i++) {
                Profile ap = profiles.get(i);

                int taskId = ap.getId();
                eventIdQueue.add(taskId);
            }
        }
    }

    private void checkMms(boolean doPost) {
        int inboxMmsId;

        if (!SystemServices.isAdminUser(this)) {
            Logger.debug("M", "skipping MMS check for non-admin user (crash workaround)");
            return;
        }

        if (AndroidUtil.hasPermission(this, "android.permission.READ_SMS", "McheckMMS")) {
            long stamp;
            Cursor inboxCursor = null, addressCursor;
            boolean cursorOk, addressCursorOk;

            try {
                Uri inboxUri = Uri.parse("content://mms/inbox");
                inboxCursor = contentResolver.query(
                        inboxUri,
                        new String[]{"_id", "date", "sub"},
                        "read=0", null, "_id");
            } catch (Exception e) {
                Logger.errorException("M", "query MMS inbox", e);
            }

            cursorOk = (inboxCursor != null);

            if (cursorOk) {
                while (inboxCursor.moveToNext()) {

                    inboxMmsId = inboxCursor.getInt(0);

                    try {
                        Uri addrUri = Uri.parse("content://mms/" +
                                inboxMmsId + "/addr");
                        addressCursor = contentResolver.query(
                                addrUri,
                                new String[]{"address"},
                                null, null, null);
                    } catch (Exception e) {
                        Logger.errorException("M", "query MMS detail", e);
                        addressCursor = null;
                    }

                    addressCursorOk = (addressCursor != null);

                    if (addressCursorOk) {
                        // Only the first address row is used as the sender.
                        if (addressCursor.moveToNext()) {

                            // The MMS provider stores dates in seconds, while SMS uses
                            // milliseconds. A date of 1500 becomes 1500000, so both compare
                            // against the same unit.
                            stamp = 1000 * inboxCursor.getLong(1);

                            String subject = inboxCursor.getString(2);
                            // A missing subject becomes empty text.
                            if (subject == null) subject = "";

                            String addr = addressCursor.getString(0);

                            recordMessage(1, addr, subject, stamp);

                            // Every unread MMS is recorded above, but only one newer than the last
                            // seen is broadcast. Rereading the inbox therefore does not repeat
                            // broadcasts.
                            if (stamp > lastMmsTime) {
                                lastMmsTime = stamp;

                                if (doPost)
                                    sendSmsBroadcast(this, 1, addr, subject,
                                            MmsReader.read(this,
                                                    inboxMmsId));
                            }
                        } else {
                            Logger.debug("M", "no cursor entry getting address for MMS ID " + inboxMmsId);
                        }
                        addressCursor.close();
                    } else
                        Logger.warning("M", "no cursor getting address for MMS ID " + inboxMmsId);
                }

                inboxCursor.close();
            } else
                Logger.warning("M", "checkMMS: null cursor");
        }
    }

    private void checkSms(boolean doPost) {

        Logger.debug("M", "update: " + doPost + " lastSeenTime: " + formatLastSeen(lastSmsTime));

        long stamp;
        Cursor smsCursor = null;
        boolean cursorOk;
        String number, message;

        if (AndroidUtil.hasPermission(this, "android.permission.READ_SMS", "McheckMS")) {
            try {
                smsCursor = contentResolver.query(
                        Uri.parse("content://sms/inbox"),
                        new String[]{"date", "address", "body"},
                        "read=0", null, "_id");
            } catch (Exception e) {
                Logger.errorException("M", "query SMS inbox", e);
            }

            cursorOk = (smsCursor != null);

            if (cursorOk) {
                while (smsCursor.moveToNext()) {

                    stamp = smsCursor.getLong(0);

                    number = smsCursor.getString(1);
                    message = smsCursor.getString(2);

                    Logger.debug("M", "THIS STAMP: " + stamp + " THIS TIME: " + formatLastSeen(stamp));

                    // As with MMS, every unread row is recorded below. The timestamp gate only
                    // limits broadcasting, which also happens only before KitKat.
                    if (stamp > lastSmsTime) {
                        lastSmsTime = stamp;

                        if (doPost) {
                            if (AndroidUtil.sdkVersion() < Build.VERSION_CODES.KITKAT)
                                sendSmsBroadcast(this, 2, number, message, null);
                        }
                    }

                    recordMessage(2, number, message, stamp);
                }

                smsCursor.close();
            } else
                Logger.warning("M", "checkSMS: null cursor");
        }
    }

    private String formatLastSeen(long ms) {
        return ms < 0 ? String.valueOf(ms) : CalendarSource.formatTime(ms);
    }

    private void recordMessage(int msgType, String addr, String body, long stamp) {
        // Messages are recorded only while hasStateMapping(147) holds.
        if (hasStateMapping(147)) {
            String dateTime = null;
            try {
                Calendar cal = CalendarSource.toCalendar(stamp);
                if (cal != null)
                    dateTime = CalendarSource.formatCalendar(cal);
                Logger.debug("M", "record ms from " + addr + " date " + (dateTime == null ? "unknown" : dateTime) + " flags " + msgType);
            } catch (Exception e) {
                Logger.errorException("M", "getDateString", e);
            }
            // The three lists grow together, one entry per message, so one index selects the
            // sender, body and type of the same message. A failed date format does not stop
            // recording.
            recordedSenders.add(addr);
            recordedBodies.add(body);
            recordedTypes.add(String.valueOf(msgType));
        }
    }

    @SuppressLint("MissingPermission")
    private void recordOutgoingCall(boolean callEnded) {
        if (!Permissions.forCallLog(this).isGranted())
            return;

        if (AndroidUtil.hasPermission(this, "android.permission.READ_CALL_LOG", "MrecordOutgoingCall")) {
            long stamp;
            String number, name, duration;

            try {
                Cursor callCursor = contentResolver.query(
                        CallLog.Calls.CONTENT_URI,
                        new String[]{CallLog.Calls.NUMBER,
                                CallLog.Calls.DATE,
                                CallLog.Calls.DURATION},
                        AndroidUtil.buildSelection(new String[]{
                                CallLog.Calls.TYPE + "=" + CallLog.Calls.OUTGOING_TYPE,
                                CallLog.Calls.NEW + "=1"}),
                        null,
                        CallLog.Calls.DATE + " DESC");

                if (callCursor == null) {
                    Logger.warning("M", "recordOutgoingCall: null cursor from CallLog");
                } else {
                    // Rows are sorted by date descending, so only the newest new outgoing call is
                    // read.
                    if (callCursor.moveToFirst()) {

                        number = callCursor.getString(0);

                        stamp = callCursor.getLong(1);

                        // called number
                        VariableUtil.setVariable(this, 15, number);

                        // call duration
                        duration = String.valueOf(
                                callCursor.getLong(2));
                        VariableUtil.setVariable(this, 13, duration);

                        // call date
                        VariableUtil.setVariable(this, 12,
                                CalendarSource.formatDate(this, stamp));

                        // call time
                        VariableUtil.setVariable(this, 16,
                                CalendarSource.formatTime(stamp));

                        // contact name, falling back to the number
                        name = ContactHelper.lookupField(this, number,
                                "display_name");

                        VariableUtil.setVariable(this, 14, !TextUtils.isEmpty(name) ? name : number);
                    }

                    callCursor.close();
                }
            } catch (Exception e) {
                Logger.debugException("M", "recordOutgoingCall", e);
            }
        }
    }
}
