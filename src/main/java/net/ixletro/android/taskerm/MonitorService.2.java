package net.ixletro.android.taskerm;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import com.fenvolia.taskerm.action.input.InputActions;
import com.fenvolia.taskerm.helper.HelperMonitorService;
import com.fenvolia.taskerm.helper.RxHandler;
import com.fenvolia.taskerm.rx.RxUtil;
import com.fenvolia.taskerm.util.BootState;
import com.fenvolia.taskerm.util.ContextUtil;
import com.fenvolia.taskerm.util.ForegroundHelper;
import com.fenvolia.taskerm.util.PendingIntentFlags;
import com.fenvolia.taskerm.util.Permissions;
import com.fenvolia.taskerm.util.ServiceState;
import com.fenvolia.taskerm.util.WorkerThread;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

public class MonitorService extends MyService {
    private static final Object lock2 = new Object();

    private static long lastCheckTime;
    private static long lastAlarmTime;
    private static long btEnableEndTime;
    private static float accelThreshold, proxMin;
    private static float lastAccelY, lightThreshold;
    /**
     * One default interval per timer id, in milliseconds as passed to sendEmptyMessageDelayed.
     */
    private static final long[] lastRunTimes = new long[timerNames.length];

    /**
     * Parallel to sensorNames and the sensors slots. Entry s is the monitor index that must be
     * enabled before a missing sensor in slot s is reported. For example, slot 3 (PROX) maps to 12
     * and slot 4 (LIGHT) maps to 13, matching the need flags in setupSensors. All these tables and
     * sensors must stay the same length, 10.
     */
    private final static int[] eventCodes = new int[] {
            22, 0, 15, 12, 13, 16, 19, 24, 21, 17
    };
    private final static int[] sensorKinds = new int[] {
            2, 1, 1, 1, 1, 1, 2, 2, 2, 2
    };
    private final static String[] sensorNames = new String[] {
            "STEP", "ACCEL", "SHAKE", "PROX", "LIGHT", "PRESSURE",
            "TEMP", "HEART", "HUMIDITY", "MAGNET"
    };

    private static String cachedAppName = "";
    private static boolean debugFlag = false;
    private static String  currentText = "";
    private static volatile int currentTaskId = -1;

    private static volatile Map<Long,String> cachedStrings = new HashMap<>();
    private static Map<Integer,Location> lastLocations = new ConcurrentHashMap<>();

    private final boolean[] monitorEnabled = new boolean[monitorCount];
    private final boolean[] monitorActive = new boolean[monitorCount];

    private static Map<String,LocationListener> locationListeners = new HashMap<>();

    private String customIconName = null;
    private String foregroundApp = "",
            currentAppName = "";

    private static volatile Boolean calendarMonitorFlag = false;
    private static volatile long lastEventTime = 0;

    private boolean btActive = false;
    private boolean        btScanActive = false;
    private int          activeSensorCount = 0;
    private CalendarSource[] calendarMatchers = new CalendarSource[CalendarSource.count()];
    private Sensor[] sensors = new Sensor[10];
    private long accelSamplingNanos = -1;

    private static Map<String,ScanResult> scanResults = new ConcurrentHashMap<>();
    private static Map<String,BtDevice> appTimersCache = new HashMap<>();

    private SensorManager        sensorManager = null;
    private ActivityManager activityManager = null;

    private AlarmManager             alarmManager = null;
    private ContentResolver      contentResolver = null;
    private LocationManager      locationManager = null;
    public AppData          profileManager = null;
    private Handler              timerHandler;

    private PendingIntent  cooldownIntent = null;

    /**
     * Indexed by calendar source. A stored time of 0 means no alarm is pending for that source.
     */
    private PendingIntent[]  alarmIntents = new PendingIntent[CalendarSource.count()];
    private Object alarmLock2 = new Object();
    private long[] calendarAlarmTimes = new long[CalendarSource.count()];
    private PendingIntent  userAbsentIntent = null;

    private Map<Integer, ActionDef> pendingTasks = null;
    private final Object initLock = new Object();
    public ConcurrentLinkedDeque<Intent> intentQueue = null;

    private long lastGpsFixTime;
    private long savedTimestamp;

    private static String[][] cachedLists = new String[51][];

    private static Map<Integer, Long> lastEventTimes = new ConcurrentHashMap<>();
    private Map<Integer, LocationContext> locationContexts;
    private Map<Integer, OrientationContext> calendarProfiles;
    private Map<Integer, MotionContext> accelerationMonitors;
    private ServiceState serviceState;
    private List<ReceiverDynamic> dynamicReceivers;
    private HashMap<Integer,List<CodeFilter>> codeFilters;
    private Set<String> trackedNames;

    private c.a.b_2 rxSubscription;
    public Map<Integer, List<Integer>> profileIdsByType;
    public Map<Integer, List<Integer>> connectivityEvents;
    private Resources appResources;

    private SharedPreferences prefs;
    public HelperMonitorService helper = new HelperMonitorService(this);

    /**
     * Holds the service weakly so a pending message does not keep it alive. If the service is
     * gone, s is null and the resulting NullPointerException is caught and logged.
     */
    private static class CallLogHandler extends Handler {
        WeakReference<MonitorService> serviceRef;

        CallLogHandler(MonitorService service) { serviceRef = new WeakReference<>(service); }

        @Override
        public void handleMessage(Message msg) {
            MonitorService s = serviceRef.get();
            try {
                s.refreshCallObserver(true);
                s.recordOutgoingCall(true);
                CalendarReceiverUtil.release(s.getApplicationContext(), "CallLogObserver");
            }
            catch(NullPointerException npe) { Logger.debug("M", "callLogObserver", npe); }
        }
    }

    /**
     * msg.what is the timer id. Messages that arrive after the service has been collected are
     * dropped.
     */
    private static class ServiceHandler extends Handler {
        WeakReference<MonitorService> serviceRef;

        ServiceHandler(MonitorService service) { serviceRef = new WeakReference<>(service); }

        @Override
        public void handleMessage(Message msg) {
            MonitorService s = serviceRef.get();
            if (s != null)
                s.onTimerDing(msg.what);
        }
    }


    /**
     * Without calendar permission it returns before touching the existing alarm. Otherwise the old
     * alarm for src is cancelled first, so nothing stays armed when there is no next time (-1) or
     * the calendar fails (-2).
     */
    private void setCalendarAlarm(int src) {
        if(!Permissions.get(this).canAccessCalendar())
            return;

        cancelCalendarAlarm(src);

        synchronized(alarmLock2) {
            CalendarSource cc = calendarMatchers[src];
            if(cc == null)
                Logger.warn("M", "setCalendarAlarm: no calendar for " + CalendarSource.getName(src));
            else {
                long nextTime = cc.getNextTime(this);
                if(nextTime == -1)
                    Logger.debug("M", "...no next time");

                else if (nextTime == -2) // problem accessing system calendar
                    AndroidUtil.showError(this, R.string.f_system_calendar_error, new Object[0]);

                else
                    scheduleCalendarAlarm(src, nextTime);
            }
        }
    }

    /**
     * A time already in the past is not scheduled. The stored time becomes 0, which
     * refreshCalendarAlarm treats as nothing to set.
     */
    private void scheduleCalendarAlarm(int src, long nextAt) {
        cancelCalendarAlarm(src);
        Calendar when = Calendar.getInstance();
        when.setTimeInMillis(nextAt);
        Logger.debug("M", "nextcal: " + CalendarSource.getName(src) + ": " + CalendarSource.formatDate(when, true) +
                " " + CalendarSource.formatTime(this, when));

        // For example, a nextAt 5,000 ms after now gives a delay of 5000; any negative value means
        // the time has already passed.
        long delay = nextAt - System.currentTimeMillis();
        if(delay < 0) {
            Logger.warn("M", "bug: trying to set cal alarm in the past, diff " + delay);
            calendarAlarmTimes[src] = 0;
        }
        else {
            Intent intent = new Intent(this, ReceiverStaticInternal.class);
            intent.setAction("net.ixletro.android.tasker.CALARUM");
            intent.putExtra("csrc", src);
            // The request code is src, so each calendar source has its own PendingIntent.
            // FLAG_CANCEL_CURRENT replaces any earlier intent so the new extras take effect.
            alarmIntents[src] = PendingIntent.getBroadcast(this, src, intent, PendingIntentFlags.adjust(PendingIntent.FLAG_CANCEL_CURRENT));
            calendarAlarmTimes[src] = nextAt;
            refreshCalendarAlarm(src, "setCalendarAlarmAux");
        }
    }

    /**
     * Re-arms the stored alarm for src. It is skipped when no intent exists or the stored time is
     * 0.
     */
    private void refreshCalendarAlarm(int src, String m) {
        Logger.debug("M", "AC refresh cal: src " + src + " / " + m);
        synchronized(alarmLock2) {
            if(alarmIntents[src] != null) {
                if(calendarAlarmTimes[src] == 0) {
                    Logger.debug("M", "refresh next time: skipping, it's zero");
                }
                else {
                    Logger.debug("M", "refresh cal alarm: " + CalendarSource.getName(src) + ": " +
                            CalendarSource.formatDate(calendarAlarmTimes[src]) + " " +
                            CalendarSource.formatTime(this, calendarAlarmTimes[src]));
                    AlarmHelper.setAlarm(alarmManager, 0, calendarAlarmTimes[src], alarmIntents[src],
                            AlarmHelper.getAlarmType(this, getStartupChain(this)), "M/refreshCal");
                }
            }
        }
    }

    private void abortStartup() {
        Log.d("M", "not starting, no config");
        startHelperStop();
    }

    @Override
    public void onCreate() {
        ForegroundHelper.init(this, Integer.MAX_VALUE);
        RunLog.log(this, AndroidUtil.getRunState(this), RunLog.Type.Start);
        super.onCreate();

        helper.onServiceCreate();

        // Without this file, and unless Kid.isKid is true, prefs is never set. handleStartIntent
        // treats a null prefs as failed creation and ignores every later start intent.
        if(!Kid.isKid(this) && !AndroidUtil.fileExists(this,"autobackup.xml")) {
            abortStartup();
            RunLog.log(this, AndroidUtil.getRunState(this), RunLog.Type.StartFail);
        }
        else {
            prefs = getSharedPreferences(PrefFiles.MAIN, 0);
            setForegroundState(false);
            postToStartupChain(MonitorService::logStartupComplete, "onCreate");
        }
    }

    private static void logStartupComplete() { Logger.debug("M", "------------------ MONITOR ASYNC STARTUP COMPLETE -----------------"); }

    /**
     * Built once under the instance lock, so every caller shares one chain and initializeAsync
     * runs a single time. initCollections(true) runs first and synchronously, so the collections
     * exist before any work attached to the chain.
     */
    private synchronized c.a.b_2 getStartupChain() {
        if (rxSubscription == null) {
            initCollections(true);
            rxSubscription = ContextUtil.of(this).g()
                    .b(helper.getScheduler())
                    .c(buildStartupChain())
                    .d();
        }

        return rxSubscription;
    }

    private void runOnStartupChain(Runnable r, WorkerThread<?> on, String m) {
        helper.runAfter(getStartupChain().a(on.getScheduler()), r);
    }

    public void postRunnable(Runnable r, String m) {
        runOnStartupChain(r, (WorkerThread) helper.getWorker().getThread(), m);
    }

    private void postToStartupChain(Runnable r, String m) {
        helper.runAfter(getStartupChain().a(helper.getScheduler()), r);
    }


    private c.a.b_2 buildStartupChain() {
        return helper.runOn(helper.getWorker(), () -> initializeAsync());
    }

    private void initializeAsync() {
        CrashHandler.install(this, "M");
        HelperMonitorService.init(this);
        RxUtil.setHandler(new RxHandler());
        BootState.store(this, false);
        Settings.apply(prefs, AndroidUtil.getSettingsState(this));
        ResourceCache.init(getBaseContext());
        appResources = getResources();
        // Resets entries 13 to 18 inclusive, six in all, to 0 on every start.
        for(int i = 13; i <= 18; i++)
            recordIntState(i, 0, false);
        loadTimeouts(true, true);
        // The handler is created on the main thread, so timer messages are handled there. Until it
        // exists, startTimer and stopTimer return false and hasTimer is false.
        helper.runOnMain(()->{initTimerHandler();});
        cachedAppName = CalendarSource.getDefaultName();
        clearQueuedTaskIds();

        initScreenState();

        Logger.debug("M", "init");
        // If the managers or the config read fail, all match setup is skipped. The completion log
        // and the boot check below still run.
        if(initManagers())
            if(initializeMonitor(true)) {
                Arrays.fill(monitorActive, false); // no previous matches
                timeoutMonitors(5);
                loadSavedLocations();
                Logger.debug("M", "initial match checks");
                doInitialMatchChecks();
                Logger.debug("M", "initial match checks: done");
                resetWifiEnableFlag();

                refreshWebSearchHandler(false);

                handleProfileChanges();
                Logger.debug("M", "onCreate: handleProfileChanges");
                processProfileChangesWithBundle(profileManager.getAllProfileIds(), null, null, "onAfterInit", true);
                Logger.debug("M", "reshow overlay scenes");
                helper.runOnMain(()->reshowOverlays());

                Logger.debug("M", "created");

                // 12000 ms is the 12 second delay before the notification is reposted.
                if(AndroidUtil.needsIcsWorkaround()) // ICS workaround
                    (new Handler()).postDelayed(()-> repostServiceNotification(), 12000);
            }

        Logger.debug("M", "------------------ MONITOR STARTUP COMPLETE -----------------");

        // The boot event is sent only after initialisation above has finished.
        if (BootState.isBootCompleted(this)) {
            Logger.debug("M", "------------------ BOOT COMPLETED IN MONITOR STARTUP -----------------");
            helper.post(()-> handleBootCompleted());
        }
    }

    private void initTimerHandler() {
        timerHandler = new ServiceHandler(this);
    }

    private void reshowOverlays() { ConfigurationHandler.onConfigurationChange((Context)this, (Configuration)null); }

    private void repostServiceNotification() {
        Logger.debug("M", "ICS workaround, repost service notification");
        if(isEnabled(this))
            createNotification(false, true);
    }

    private void handleBootCompleted() {
        if(isEnabled(this))
            sendSystemEvent(this, new Intent(Intent.ACTION_BOOT_COMPLETED), -1);

        InputActions.refresh(this);
    }

    /**
     * For each enabled profile under trigger 307, context 7 is marked only while the check runs
     * and cleared afterwards. An activation records now as that profile's last event time.
     */
    private void handleProfileChanges() {
        if (hasTriggerMapping(307)) {
            List<Integer> profiles = profileIdsByType.get(307);
            // Relies on hasTriggerMapping meaning that profileIdsByType holds a list for 307.
            for (int pid : profiles) {
                Profile p = profileManager.getProfile(pid);
                if(!p.isEnabled()) // skip profiles that are off
                    continue;

                Action a = (Action) p.getContext(7);
                a.setMark(true);

                Action fireAction = new Action(307);
                boolean activity = checkInstantActivation(p, fireAction, null);
                if (activity)
                    lastEventTimes.put(pid, System.currentTimeMillis());

                a.clearMark();
            }
        }
    }

    /**
     * Runs once at startup after monitorActive has been cleared, so every profile is checked with
     * no previous matches.
     */
    private void doInitialMatchChecks() {
        queryAllEventPlugins();
        Logger.debug("M", "query event plugins done");
        queryAllStatePlugins();
        Logger.debug("M", "query state plugins done");
        // Each stage catches its own exceptions, so a failed state check or app match does not
        // stop the later checks.
        try { checkAllStates(false, (int[]) null); }
        catch(Exception e) { Logger.debug("M", "dimc/rms", e); }
        Logger.debug("M", "recmatch done");
        checkLocationMatches(-1);
        Logger.debug("M", "checkMatchLocs: done");

        try {
            if(Features.usesAppUsage(this)) {
                // Looks back 10 * 60 * 1000 = 600,000 ms, the last ten minutes of app usage.
                processRecentApps(UsageQuery.recent(this, 10 * 60 * 1000L), "doInitialMatchChecks");
                matchAppProfiles(currentAppName);
            }
            else
                matchAppProfiles(foregroundApp);
        }
        catch (Exception ex) { Logger.debug("M", "dimc/cma", ex); }
        Logger.debug("M", "checkMatchApp: done");

        checkMatchStates();
        Logger.debug("M", "checkMatchTimeDay: done");
    }

    /**
     * Returns false when AppData.load throws or yields null; profileManager then stays null and
     * the service stops itself through startHelperStop. Receiver setup and location setup each
     * have their own catch, so a failure there is logged and initialisation still reports success.
     */
    private boolean initializeMonitor(boolean startup) {
        com.fenvolia.taskerm.plugin.PluginHelper.init(this);

        boolean ok;
        try {
            profileManager = AppData.load(this);
        }
        catch(DataReader.ReadException e) { Logger.warn("M", "initialize data: " + e); }

        ok = profileManager != null;
        if(ok) {
            com.fenvolia.taskerm.util.ConfigUtil.prepare(this);
            Logger.debug("M", "struct");
            initCollections(startup);
            Logger.debug("M", "scan data");
            loadProfiles();
            com.fenvolia.taskerm.helper.HelperMonitorService.setProfileIds(profileIdsByType);
            com.fenvolia.taskerm.helper.HelperMonitorService.setEventTypes(connectivityEvents.keySet());
            lastGpsFixTime = 0;

            pruneLastActiveTimes();

            Logger.debug("M", "done cals");
            activityManager = (ActivityManager) SystemServices.get(this, "activity", "M", "init");

            Logger.debug("M", "rescan vars");
            rescanVariables(false);

            initCalendarSources();

            Logger.debug("M", "recalc action set");
            profileManager.recalcActionSet(false);

            Logger.debug("M", "receivers");
            try {
                refreshStaticReceivers(true);

                helper.prepareReceivers();
                com.fenvolia.taskerm.event.media.MediaEventHelper.register(helper);
                helper.activateReceivers();

                AndroidUtil.refreshState(this, false, "M.initialize");
                registerAllReceivers();

                helper.registerReceivers();

                refreshDockingDummies();
                refreshUsbHandler(false);
                refreshAssistHandler(false);
            }
            catch(Exception e) { Logger.warn("M", "init: exception from component toggle: " + e.toString()); }

            Logger.debug("M", "loc setup");
            try {
                // The location service is looked up only when some profile has a location context;
                // otherwise locationManager stays null.
                if(locationContexts.size() > 0) {
                    locationManager = (LocationManager) SystemServices.get(this, "location", "M", "init");
                    if(locationManager == null)
                        Logger.warn("M", StringLookup.get(this, R.string.err_no_location_manager, new Object[0]));
                    else
                        removeStaleLocations();

                    Logger.debug("M", "got locs");
                }
            }
            catch(Exception e) { Logger.warn("M", "init: exception from loc setup: " + e.toString()); }

            Logger.debug("M", "sensor");
            setupSensors();

            Logger.debug("M", "pen var");
            recordSortedActiveProfiles();
        }
        else {
            Logger.error("M", "not starting due to failed config read");
            startHelperStop();
        }

        Logger.debug("M", "done init: " + ok);
        return ok;
    }

    /**
     * Each need flag comes from an enabled monitor or a variable in use. Exceptions are logged,
     * and stopSensorHelperIfUnused runs either way.
     */
    private void setupSensors() {
        try {
            boolean needAccel = calendarProfiles.size() > 0 ||
                    accelerationMonitors.size() > 0 ||
                    monitorEnabled[0] ||
                    monitorEnabled[15];

            // by event
            boolean needStepDetector = monitorEnabled[22];
            boolean needProx = monitorEnabled[12];
            boolean needLight = monitorEnabled[13] ||
                    VariableUtil.isInUse(50);
            boolean needPressure = monitorEnabled[16] ||
                    VariableUtil.isInUse(65);
            boolean needMagnet = monitorEnabled[17] ||
                    VariableUtil.isInUse(59);
            boolean needTemp = monitorEnabled[19] ||
                    VariableUtil.isInUse(85);
            boolean needHeart = monitorEnabled[24] ||
                    VariableUtil.isInUse(40);
            boolean needHumidity = monitorEnabled[21] ||
                    VariableUtil.isInUse(44);

            if (needProx || needAccel || needStepDetector || needLight || needPressure ||
                needMagnet || needTemp || needHumidity || needHeart) {
                if (setupSensorManager()) {
                    setupSensor(needAccel, 1, Sensor.TYPE_ACCELEROMETER, R.string.word_accelerometer);
                    // needed for shake detector
                    setupSensor(needAccel, 2, Sensor.TYPE_ACCELEROMETER, R.string.word_accelerometer);
                    setupSensor(needProx, 3, Sensor.TYPE_PROXIMITY, R.string.sn_proximity);
                    setupSensor(needLight, 4, Sensor.TYPE_LIGHT, R.string.sn_light_level);
                    setupSensor(needStepDetector, 0, Sensor.TYPE_STEP_COUNTER, R.string.word_step);

                    setupSensor(needPressure, 5, Sensor.TYPE_PRESSURE, R.string.sn_pressure);
                    setupSensor(needTemp, 6, Sensor.TYPE_AMBIENT_TEMPERATURE, R.string.sn_temperature);
                    setupSensor(needHeart, 7, Sensor.TYPE_HEART_RATE, R.string.sn_heart_rate);
                    setupSensor(needHumidity, 8, Sensor.TYPE_RELATIVE_HUMIDITY, R.string.sn_humidity);
                    setupSensor(needMagnet, 9, Sensor.TYPE_MAGNETIC_FIELD, R.string.sn_magnetic_field);
                }
            }
        }
        catch(Exception e) { Logger.warn("M", "init: exception from accel setup: " + e.toString()); }

        stopSensorHelperIfUnused();
    }

    /**
     * Fills slot s at most once, and returns at once if the slot is unneeded or already filled. A
     * missing sensor is reported only when its event monitor is enabled, so a sensor wanted only
     * for a variable fails silently.
     */
    private void setupSensor(boolean needed, int s, int type, int stringID) {
        if(!needed || (sensors[s] != null)) return;
        Logger.debug("M", "setup " + sensorNames[s] + " sensor");
        sensors[s] = sensorManager.getDefaultSensor(type);
        if(sensors[s] == null) {
            int eventCode = eventCodes[s];
            if(monitorEnabled[eventCode])
                if((s == 6) || (s == 8)) { // temp or humidity
                    Logger.debug("M", "no temp sensor for temp or humidity var");
                }
                else
                    AndroidUtil.showError(this, R.string.f_no_sensor, new Object[] { StringLookup.get(this, stringID, new Object[0]).toLowerCase() });
        }
        else {
            if(type == Sensor.TYPE_ACCELEROMETER) {
                // Read only once, with -1 meaning not yet loaded, so both accelerometer slots
                // share this value. The pref is in milliseconds: the default 300 gives 300 *
                // 1,000,000 = 300,000,000 ns.
                if (accelSamplingNanos == -1)
                    accelSamplingNanos = (long) prefs.getLong("acMSr", 300) * 1000000;
            }
            else if (s == 4 && hasStateMapping(103)) { // ambient light
                accelThreshold = getFloatPref("lmi", Float.MAX_VALUE);
                lastAccelY = getFloatPref("lma", Float.MIN_VALUE);
                Logger.debug("M", "initialized light range to " + accelThreshold + ":" + lastAccelY);
            }
            else if (s == 3 && hasStateMapping(125)) { // proximity
                proxMin = getFloatPref("pmi", Float.MAX_VALUE);
                lightThreshold = getFloatPref("pma", Float.MIN_VALUE);
                Logger.debug("M", "initialized prox range to " + proxMin + ":" + lightThreshold);
            }
        }
    }

    /**
     * Collects ids first and removes them afterwards. An entry is removed when its profile has no
     * location context or is disabled. A profile that getProfile cannot find is kept if it still
     * has a location context.
     */
    private void removeStaleLocations() {
        Set<Integer> toRemove = new HashSet<>();
        for(Map.Entry<Integer,Location> e : lastLocations.entrySet()) {
            int pid = e.getKey();
            Profile p = profileManager.getProfile(pid);
            if((!locationContexts.containsKey(pid)) || ((p != null) && !p.isEnabled()))
                toRemove.add(pid);
        }
        for(int pid : toRemove)
            lastLocations.remove(pid);
    }

    /**
     * Drops times for profiles that no longer exist. A time later than now is reset to now if the
     * profile is active and removed otherwise.
     */
    private void pruneLastActiveTimes() {
        if(profileManager == null) return;
        Set<Integer> toRemove = new HashSet<>();
        for(Map.Entry<Integer,Long> e : lastEventTimes.entrySet()) {
            int pid = e.getKey();
            if(!profileManager.hasProfile(pid))
                toRemove.add(pid);
            else {
                // last active time lies in the future
                if(e.getValue() > System.currentTimeMillis()) {
                    if(profileManager.getProfile(pid).isActive())
                        // active, reset to now
                    {
                        Logger.debug("M", "too old last active, still active, set act time to now");
                        lastEventTimes.put(pid, System.currentTimeMillis());
                    }
                    else {
                        Logger.debug("M", "too old last act, not active, remove last active entry");
                        toRemove.add(pid);
                    }
                }
            }
        }
        for(int pid : toRemove)
            lastEventTimes.remove(pid);
    }

    /**
     * Starting requires timer 4 to start first; if it cannot, no lock is taken and false is
     * returned. Stopping always returns true and stops timer 4 whether or not the lock was held.
     */
    public boolean setUserAbsentWakelock(boolean start) {
        boolean ok = false;
        if(start) {
            ok = startDefaultTimer(4);
            if(!ok)
                Logger.error("M", "couldn't start " + timerNames[4] + ", not acquiring lock");
            else {
                // The full lock is taken only when the wakeForLoc pref is on and either monitor 2
                // is enabled or hasAbsentFlag holds.
                if(prefs.getBoolean("wakeForLoc", false) && (monitorEnabled[2] ||
                        hasAbsentFlag())) {
                    btActive = true;
                    CalendarReceiverUtil.acquireFull(this, "Tasker.UserAbsentWakelock");
                }
                else
                    CalendarReceiverUtil.acquire(this, "Tasker.UserAbsentWakelock");
            }
        }
        else {
            if(CalendarReceiverUtil.isHeld("Tasker.UserAbsentWakelock")) {
                if(CalendarReceiverUtil.isFullHeld("Tasker.UserAbsentWakelock"))
                    btScanActive = true;
                CalendarReceiverUtil.release(this, "Tasker.UserAbsentWakelock");
            }
            stopTimer(4);
            ok = true;
        }
        return ok;
    }

    private boolean restartTimer(int id) {
        stopTimer(id);
        return startDefaultTimer(id);
    }

    private boolean hasTimer(int id) {
        return (timerHandler != null) && timerHandler.hasMessages(id);
    }

    /**
     * The timer id is the message what. Returns false only when there is no handler or the send
     * fails. An already pending timer counts as success and keeps its original delay. Ids 0 and 5
     * are not logged when already pending.
     */
    private boolean startTimer(int id, long interval) {
        boolean ok = false;
        if(timerHandler != null) {
            ok = true;
            if(hasTimer(id)) {
                if((id != 0) && (id != 5))
                    Logger.debug("M", "timer already started: " + timerNames[id]);
            }
            else {
                if(id != 0)
                    Logger.debug("M", "start timer: " + timerNames[id] + " " + interval + "ms");
                ok = timerHandler.sendEmptyMessageDelayed(id, interval);
                if(!ok)
                    Logger.error("M", "timer start failed, gulp");
            }
        }
        return ok;
    }

    /**
     * lastRunTimes is indexed by timer id and sized to timerNames, so id must be below
     * timerNames.length.
     */
    private boolean startDefaultTimer(int id) { return startTimer(id, lastRunTimes[id]); }

    private boolean stopTimer(int id) {
        boolean ok = false;
        if(timerHandler != null)
            if(hasTimer(id)) {
                Logger.debug("M", "stop timer: " + timerNames[id]);
                timerHandler.removeMessages(id);
                ok = true;
            }
        return ok;
    }

    @Override
    public void onStart(Intent intent, int startId) { handleStartIntent(intent, startId); }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) { return handleStartIntent(intent, startId); }

    /**
     * Always returns START_STICKY. Named actions are checked before the UserIntentPIDExtra extra.
     * Anything else, including a null action, is forwarded only once intentQueue exists and is
     * dropped otherwise.
     */
    public int handleStartIntent(Intent intent, int startId) {
        if (intent != null) {
            if(prefs == null)
                Logger.debug("M", "skipping start ID " + startId + ", no prefs -> creation failed");
            else {
                String action = intent.getAction();
                boolean unhandled = false;
                if (action != null) {
                    if (action.equals("net.ixletro.android.tasker.SS"))
                        ConfigurationHandler.show(this, intent.getDataString(), intent.getExtras());
                    else if (action.equals("net.ixletro.android.tasker.CE"))
                        ConfigurationHandler.handleEditIntent(this, intent.getDataString(), intent);
                    else if (action.equals("net.ixletro.android.tasker.DE"))
                        ConfigurationHandler.handleIntent(this, intent.getDataString(), intent);
                    else if (action.equals("net.ixletro.android.tasker.ICOMUM"))
                        handleTitleIntent(intent);
                    else if (action.equals("net.ixletro.android.tasker.PREFUM"))
                        postRunnable(() -> forwardEventIntent(intent), "handlePrefsIntent");
                    else if (intent.hasExtra("UserIntentPIDExtra"))
                        handleUserIntent(intent);
                    else
                        unhandled = true;
                }
                else
                    unhandled = true;
                if (unhandled) {
                    if ((intentQueue != null)) // monitor is fully initialised
                        forwardIntent(intent, startId, true);
                }
            }
        }
        else
            Logger.debug("M", "ignoring null intent");
        Logger.log("M", "handleStart: finished handling ID " + startId, true);

        // The "M" wakelock is kept while timer 10 is pending and released otherwise.
        if(!hasTimer(10))
            CalendarReceiverUtil.release(this, "M");
        return START_STICKY;
    }

    private void forwardEventIntent(Intent intent) { handleCommandIntent(intent); }

    /**
     * If the new title yields no notification icon, the previous title is restored and the
     * notification is left unchanged.
     */
    private void handleTitleIntent(Intent intent) {
        String lastTitle = customIconName;
        customIconName = intent.getStringExtra("title");
        if(getNotificationIcon() == 0) {
            Logger.warn("M", intent.getAction() + ": " + customIconName + ": no ID");
            customIconName = lastTitle;
        }
        else
            createNotification(false, true);
    }

}
