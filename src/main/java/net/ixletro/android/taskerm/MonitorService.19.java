package net.ixletro.android.taskerm;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SyncStatusObserver;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import com.fenvolia.taskerm.clipboard.ClipboardHelper;
import com.fenvolia.taskerm.helper.HelperMonitorService;
import com.fenvolia.taskerm.phone.sim.info.SimNames;
import com.fenvolia.taskerm.util.Permissions;
import com.fenvolia.taskerm.util.SystemServices;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CopyOnWriteArrayList;

public class MonitorService extends MyService {

    private static long lastCheckTime;
    private static long lastAlarmTime;

    private static float accelThreshold;
    private static float proxMin;
    private static float lightThreshold;
    private static float lastAccelY;

    // monitors that may be started or stopped when the power state changes
    private static final int[] eventCodes = {22, 0, 15, 12, 13, 16, 19, 24, 21, 17};

    /**
     * Parallel to eventCodes and sensorKinds. checkAllStates reads index i of all three arrays
     * together, so they must keep the same length and order. Two entries share one key, so one
     * preference governs both of those monitors.
     */
    private static final String[] whenOffPrefKeys = {"stepsWhenOff", "accelWhenOff", "accelWhenOff", "proxWhenOff",
            "lightWhenOff", "pressureWhenOff", "tempWhenOff", "heartWhenOff", "humidityWhenOff", "magnetWhenOff"};

    // default when-off mode for each of the above preferences
    private static final int[] sensorKinds = {2, 1, 1, 1, 1, 1, 2, 2, 2, 2};

    private static String cachedAppName = "";
    private static boolean debugFlag = false;
    private static volatile String cachedState = null;
    private static Map<Integer, Location> lastLocations = new ConcurrentHashMap<>();
    private static Map<String, LocationListener> locationListeners = new HashMap<>();
    private static volatile Boolean btDisabledByApp = false;
    private static String[][] stateStrings = new String[51][];
    private static String cachedLabel = null;
    private static String cachedDetail = null;
    private static boolean cachedFlag = false;
    private static Map<Integer, Long> lastEventTimes = new ConcurrentHashMap<>();
    private static boolean firstStart = true;

    private long lastCheckMs;
    public Map<Integer, List<Integer>> profileIdsByType;
    private Map<Integer, Features> appContexts;
    private Map<Integer, LatLong> locationContexts;
    private HashMap<Integer, List<CodeFilter>> codeFilters;
    private SharedPreferences prefs;
    private Set<Integer> activeCodes;
    private Map<Integer, AlarmHelper> accessibilityContexts;
    private Map<Integer, AlarmSpec> dayContexts;
    public ConcurrentLinkedDeque<Intent> intentQueue;
    /**
     * Both arrays are indexed by monitor code, so every code used with them, including each entry
     * of eventCodes, must be below monitorCount.
     */
    private final boolean[] monitorEnabled = new boolean[MonitorService.monitorCount];
    private final boolean[] monitorActive = new boolean[MonitorService.monitorCount];
    private List<StateListener> cellListeners = new ArrayList<>();
    private long lastBtIdValue = -2L;
    private ClipboardManager.OnPrimaryClipChangedListener clipboardListener = null;
    private TimedContentObserver cellTask = null;
    private TimedContentObserver appListener = null;
    private Object contentChangeObserver = null;
    private int gpsRequestCount = 0;
    private Map<String, Object> extraMap = null;
    private int btScanCount = 0;
    private SensorManager sensorManager = null;
    private AlarmManager alarmManager = null;
    private LocationManager locationManager = null;
    public AppData profileManager = null;
    private PendingIntent pendingAlarm = null;
    private long lastAlarmCheckMs = 0L;
    private Object alarmLock = new Object(); // ensure that alarmCheckMs and pendingAlarm in sync
    /**
     * Sized like calendarAlarmTimes, with one entry per CalendarSource slot.
     */
    private PendingIntent[] alarmIntents = new PendingIntent[CalendarSource.slotCount()];
    private Object alarmLock2 = new Object();
    private long[] calendarAlarmTimes = new long[CalendarSource.slotCount()];
    private PendingIntent userAbsentIntent = null;
    private Object lock = new Object();
    public HelperMonitorService helper = new HelperMonitorService(this);

    /**
     * Holds the service weakly so a queued message does not keep a destroyed service alive. Once
     * the service is collected, get() yields null and the resulting NullPointerException is caught
     * and logged, so the message is dropped.
     */
    private static class CallLogHandler extends Handler {
        WeakReference<MonitorService> serviceRef;

        CallLogHandler(MonitorService service) {
            serviceRef = new WeakReference<MonitorService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            MonitorService service = serviceRef.get();
            try {
                service.setIncomingCallObserver(true);
                service.recordOutgoingCall(true);
                CalendarReceiverUtil.notifyChange(service.getApplicationContext(), "CallLogObserver");
            } catch (NullPointerException npe) {
                Logger.info("M", "callLogObserver", npe);
            }
        }
    }

    private static class ServiceHandler extends Handler {
        WeakReference<MonitorService> serviceRef;

        ServiceHandler(MonitorService service) {
            serviceRef = new WeakReference<MonitorService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            MonitorService service = serviceRef.get();
            // msg.what carries the timer id passed on to onTimerDing. Messages that arrive after
            // the service is gone are ignored.
            if (service != null) {
                service.onTimerDing(msg.what);
            }
        }
    }

    /**
     * Same weak-reference pattern as CallLogHandler, bound to one calendar source so the update
     * recomputes that source's alarm.
     */
    private static class CalendarObserverHandler extends Handler {
        WeakReference<MonitorService> serviceRef;
        int calendarId;

        CalendarObserverHandler(MonitorService service, int calendarId) {
            serviceRef = new WeakReference<MonitorService>(service);
            this.calendarId = calendarId;
        }

        @Override
        public void handleMessage(Message msg) {
            MonitorService service = serviceRef.get();
            try {
                Logger.info("M", "received calendar observer update: " + CalendarSource.getName(calendarId));
                service.handleCalendarAlarm(calendarId);
                CalendarReceiverUtil.notifyChange(service.getApplicationContext(), CalendarSource.getTag(calendarId));
            } catch (NullPointerException npe) {
                Logger.info("M", "calobserver", npe);
            }
        }
    }

    public interface StateListener {
        void onCellUpdate(int what, int id, boolean isCDMA, boolean isBatch);

        void onStateChanged(int which, boolean active, boolean more, boolean cellBatchMode);
    }

    /**
     * Re-evaluates every active profile that has a cooldown. An empty set is still passed on to
     * processProfileChanges.
     */
    private void handleCooldownAlarm() {
        Set<Integer> profileIds = new HashSet<>();
        for (Integer profileId : profileManager.getProfileIds()) {
            int id = profileId;
            Profile profile = profileManager.getProfile(id);
            if (profile != null && profile.isActive() && profile.hasCooldown()) {
                profileIds.add(id);
            }
        }
        processProfileChanges(profileIds, null, "cooldownAlarm");
    }

    /**
     * Extra names are built from a prefix derived from the action, so each action reads its own
     * namespaced extras. An absent key becomes an empty string. CC goes only into a variable, not
     * into the event.
     */
    private void handleEmailReceived(String action, Bundle extras, List<EventData> events) {
        String prefix = IntentUtil.getExtraPrefix(action);
        Logger.info("M", "handleEmailReceived: " + action + " -> " + prefix);
        EventData event = new EventData(425);
        String fromKey = prefix + ".intent.extra.FROM";
        String from = extras.containsKey(fromKey) ? extras.getString(fromKey) : "";
        String subjectKey = prefix + ".intent.extra.SUBJECT";
        String subject = extras.containsKey(subjectKey) ? extras.getString(subjectKey) : "";
        String ccKey = prefix + ".intent.extra.CC";
        String cc = extras.containsKey(ccKey) ? extras.getString(ccKey) : "";
        String accountKey = prefix + ".intent.extra.ACCOUNT";
        String account = extras.containsKey(accountKey) ? extras.getString(accountKey) : "";
        event.setString(0, from);
        event.setString(1, subject);
        event.setString(2, account);
        events.add(event);
        // One Calendar snapshot feeds both the date and time variables, so they always describe
        // the same instant.
        Calendar now = CalendarSource.now();
        VariableUtil.setVar(this, 33, from);
        VariableUtil.setVar(this, 34, cc);
        VariableUtil.setVar(this, 35, subject);
        VariableUtil.setVar(this, 36, CalendarSource.formatDate(this, now));
        VariableUtil.setVar(this, 37, CalendarSource.formatTime(now));
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // Work is moved off the calling thread through postRunnable, and the config object is
        // captured as passed.
        postRunnable(() -> handleConfigurationChange(config), "onConfigurationChanged");
    }

    /**
     * Orientation is recorded only when state 122 is mapped. The helper is notified either way.
     */
    private void handleConfigurationChange(Configuration config) {
        if (hasStateMapping(122)) {
            recordIntState(26, config.orientation, true);
        }
        helper.postToHelper(() -> dispatchConfigurationChange(config));
    }

    private void dispatchConfigurationChange(Configuration config) {
        ConfigChangeNotifier.notifyChange(this, config);
    }

    private void checkAllStates(boolean plugged) {
        for (int i = 0; i < eventCodes.length; i++) {
            checkStartStop(eventCodes[i], whenOffPrefKeys[i], sensorKinds[i], plugged);
        }
    }

    /**
     * codes starts empty on every call. With a positive delay the same work runs later through a
     * Handler; otherwise it runs at once on the current thread.
     */
    private void startDelayedCheck(boolean needAlarm, long delay) {
        final Set<Integer> codes = new HashSet<Integer>();
        if (delay > 0) {
            helper.runDelayed(() -> sendDelayedCheck(codes, needAlarm, delay));
        } else {
            if (debugFlag) {
                codes.add(8);
            }
            USBHandler.updateCodes(this, codes);
            recordStateList(4, codes, needAlarm);
        }
    }

    /**
     * new Handler() binds to the looper of the thread running this, so helper.runDelayed must call
     * it on a thread that has a looper, or construction throws.
     */
    private void sendDelayedCheck(Set codes, boolean needAlarm, long delay) {
        new Handler() {
            @Override
            public void handleMessage(Message message) {
                if (debugFlag) {
                    codes.add(8);
                }
                USBHandler.updateCodes(MonitorService.this, codes);
                recordStateList(4, codes, needAlarm);
            }
        }.sendEmptyMessageDelayed(0, delay);
    }

    /**
     * Only enabled monitors are touched. Plugging in can only start a monitor and unplugging can
     * only stop one.
     */
    private void checkStartStop(int event, String whenOffPrefKey, int needAlarmKind, boolean plugged) {
        if (monitorEnabled[event]) {
            Logger.info("M", "checkStartStop: " + logTags[event] + ": needMonitor: " + monitorEnabled[event]
                    + " want when off: " + getStateValue(whenOffPrefKey, needAlarmKind, plugged)
                    + "  plugged: " + plugged);
            if (plugged) {
                if (!isMonitorRunning(event) && getStateValue(whenOffPrefKey, needAlarmKind, true) > 0) {
                    startMonitor(event);
                }
            } else if (isMonitorRunning(event) && getStateValue(whenOffPrefKey, needAlarmKind, false) == 0) {
                stopMonitor(event, "powerChange");
            }
        }
    }

    /**
     * A null key means always wanted. Stored 1 gives 1 when plugged and 0 when not; 2 gives 1; 3
     * gives 2; 0 and unknown values give 0. Callers test > 0 and == 0, so 1 and 2 both mean run.
     */
    private int getStateValue(String whenOffPrefKey, int needAlarmKind, boolean plugged) {
        if (whenOffPrefKey == null) {
            return 1;
        }
        switch (prefs.getInt(whenOffPrefKey, needAlarmKind)) {
            case 0:
                return 0;
            case 1:
                return plugged ? 1 : 0;
            case 2:
                return 1;
            case 3:
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Idempotent: a second start keeps the existing listener, and stop clears the field so the
     * next start registers again.
     */
    private void setClipboardListener(boolean startFlag) {
        Logger.info("M", "ClipboardManager not null. startFlag: " + startFlag);
        if (startFlag) {
            if (clipboardListener == null) {
                Logger.info("M", "add clip listener");
                clipboardListener = () -> onClipboardChanged();
                ClipboardHelper.addListener(this, clipboardListener, profileManager, true);
            }
        } else if (clipboardListener != null) {
            Logger.info("M", "remove clip listener");
            ClipboardHelper.removeListener(this, clipboardListener);
            clipboardListener = null;
        }
    }

    private void onClipboardChanged() {
        Logger.info("M", "Clipboard changed. Broadcasting variable change");
        VariableUtil.broadcast(this, 20);
        helper.setClipText(ClipboardHelper.getText(this));
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        int sdk = AndroidUtil.getSdkVersion();
        // Only on API 16 to 20; other levels do nothing here. A failing startActivity is logged
        // and ignored.
        if (sdk >= Build.VERSION_CODES.JELLY_BEAN && sdk < Build.VERSION_CODES.LOLLIPOP) {
            Logger.info("M", "task removed, send dummy activity intent");
            try {
                startActivity(DummyActivity.createIntent(this));
            } catch (Exception e) {
                Logger.info("M", "onTaskRemoved: JB workaround", e);
            }
        }
    }

    /**
     * Stops at the first accessibility context whose variable matches, so at most one time alarm
     * is posted per change.
     */
    private boolean timeUpdateSpecialCase(String change) {
        boolean hasMatch = false;
        for (AlarmHelper ah : accessibilityContexts.values()) {
            if (ah.matchesVariable(change)) {
                hasMatch = true;
                break;
            }
        }
        if (hasMatch) {
            postTimeAlarm("varchange: " + change);
        }
        return hasMatch;
    }

    /**
     * The scan is stopped before state 4 is checked, and Bluetooth is disabled only after that
     * check.
     */
    private void onBtScanEnd() {
        Logger.info("M", "handle BT scan end");
        stopBtScan(false);
        checkState(4, true);
        disableBtIfNecessary();
        adjustBtTimeout();
    }

    /**
     * Returns how many bonded devices had a GATT connect or SDP fetch started. It returns 0
     * without the Bluetooth connect permission or when no bonded set is reported. Each device
     * starts at most one request, because the inner loop breaks after the first filter that
     * matches it.
     */
    @SuppressLint("MissingPermission")
    private int pingMatchingPairedBtDevices() {
        if (!helper.hasPermission(Permissions.getBluetoothConnect(this))) {
            return 0;
        }
        int btDevicesRequested = 0;
        if (codeFilters.containsKey(4)) {
            Set<BluetoothDevice> devices = BluetoothHelper.getAdapter(this).getBondedDevices();
            if (devices == null) {
                return 0;
            }
            for (BluetoothDevice device : devices) {
                Logger.info("M", "test device: " + device.getName() + " / " + device.getAddress());
                List<CodeFilter> codeFilterList = codeFilters.get(4);
                if (codeFilterList == null) {
                    return btDevicesRequested;
                }
                // Iterates a copy so filters added or removed meanwhile do not break the loop.
                for (CodeFilter codeFilter : new CopyOnWriteArrayList<CodeFilter>(codeFilterList)) {
                    if (!codeFilter.matches(this, device)) {
                        continue;
                    }
                    Logger.info("M", "device matches");
                    // When the GATT route applies, SDP is not tried for this device, even if no
                    // GATT object was obtained.
                    if (BluetoothHelper.hasFeature(getPackageManager()) && BtDevice.isSupported(device.getType())
                            && ApiCompat.Gatt.isAvailable() && isSensorEnabled(3)) {
                        Object gatt = null;
                        // GATT objects are cached by device address and reused with connect. Only
                        // non-null ones are stored.
                        if (extraMap != null && extraMap.containsKey(device.getAddress())) {
                            Logger.info("M", "use existing gatt");
                            gatt = extraMap.get(device.getAddress());
                            if (!ApiCompat.GattClient.connect(gatt)) {
                                Logger.info("M", "connect failed");
                            }
                        } else {
                            // The handler passes the found device to the service thread with
                            // postRunnable before it is queued as a scan result.
                            Object gattCallback = BluetoothHelper.createCallback(new Handler() {
                                @Override
                                public void handleMessage(Message m) {
                                    BluetoothDevice foundDevice = (BluetoothDevice) m.getData()
                                            .getParcelable("android.bluetooth.device.extra.DEVICE");
                                    MonitorService.this.postRunnable(() -> queueDevice(foundDevice),
                                            "pingMatchingPairedBTDevices");
                                }

                                private void queueDevice(BluetoothDevice foundDevice) {
                                    MonitorService.this.helper.enqueue(
                                            MonitorService.this.queueScanResult(foundDevice, 2, "gatt ocsc"));
                                }
                            });
                            if (gattCallback == null) {
                                Logger.warn("M", "no gatt callback");
                            } else {
                                gatt = ApiCompat.Gatt.connect(device, this, false, gattCallback);
                                Logger.info("M", "got new gatt: " + (gatt != null));
                                if (gatt != null) {
                                    if (extraMap == null) {
                                        extraMap = new HashMap<>();
                                    }
                                    extraMap.put(device.getAddress(), gatt);
                                }
                            }
                        }
                        if (gatt != null) {
                            Logger.info("M", "started gatt connect for " + device.getAddress());
                            btDevicesRequested++;
                            break;
                        }
                        Logger.error("M", "btScan: failed to get gatt for " + device.getName());
                        break;
                    }
                    // SDP fetch is used only when the GATT route does not apply. A failed start is
                    // logged and the device is not counted.
                    if (isSensorEnabled(2)) {
                        if (device.fetchUuidsWithSdp()) {
                            Logger.info("M", "started fetch for " + device.getName());
                            btDevicesRequested++;
                            break;
                        }
                        Logger.error("M", "btScan: failed to start fetch for " + device.getName());
                    }
                    break;
                }
            }
        }
        return btDevicesRequested;
    }

    private void clearCheckTimes(int code) {
        if (!codeFilters.containsKey(code)) {
            return;
        }
        List<CodeFilter> list = codeFilters.get(code);
        if (list == null) {
            return;
        }
        // Iterates a copy so the filter list can change meanwhile.
        for (CodeFilter codeFilter : new CopyOnWriteArrayList<>(list)) {
            Logger.info("M", "clear check time for code " + code);
            codeFilter.clearCheckTime();
        }
    }

    private boolean canScanWifi(WifiManager wifiManager) {
        return ApiCompat.WifiScan.isSupported() && ApiCompat.WifiScan.canScan(wifiManager);
    }

    /**
     * callType 2 stores detail in variable 81 and clears 83. Any other type stores detail in 83
     * and extraDetail in 81, clearing 81 when extraDetail is null.
     */
    private EventData createCallEvent(int callType, String number, String detail, int simSlot, String extraDetail) {
        Calendar now = CalendarSource.now();
        VariableUtil.setVar(this, 79, number);
        VariableUtil.setVar(this, 82, CalendarSource.formatDate(this, now));
        VariableUtil.setVar(this, 84, CalendarSource.formatTime(now));
        if (callType == 2) {
            VariableUtil.setVar(this, 81, detail);
            VariableUtil.clearVar(this, 83);
        } else {
            VariableUtil.setVar(this, 83, detail);
            if (extraDetail != null) {
                VariableUtil.setVar(this, 81, extraDetail);
            } else {
                VariableUtil.clearVar(this, 81);
            }
        }
        String contactName;
        // An empty number skips the contact lookup. Variable 80 falls back to the raw number
        // whenever no name is found.
        if (TextUtils.isEmpty(number)) {
            contactName = null;
        } else {
            contactName = ContactHelper.lookup(this, number, "display_name");
        }
        VariableUtil.setVar(this, 80, TextUtils.isEmpty(contactName) ? number : contactName);
        String simName = new SimNames(this).getName(simSlot);
        EventData event = new EventData(7);
        event.setInt(0, callType);
        event.setString(1, number);
        event.setString(2, detail);
        event.setString(3, simName);
        event.setString(4, extraDetail);
        return event;
    }

    /**
     * code must be below 51 and its row must already be filled, since there is no range or null
     * check.
     */
    private String getStateString(int code, int index) {
        return stateStrings[code][index];
    }

    private String[] getStateStrings(int code) {
        return stateStrings[code];
    }

    private void recordNfcState(boolean alarmManagerProvided) {
        NfcManager nfcManager = SystemServices.getNfcManager(this);
        NfcAdapter adapter;
        boolean enabled;
        // A missing NFC manager or adapter is recorded as disabled.
        if (nfcManager != null && (adapter = nfcManager.getDefaultAdapter()) != null) {
            enabled = adapter.isEnabled();
        } else {
            enabled = false;
        }
        recordBoolState(41, enabled, alarmManagerProvided);
    }

    private void recordPowerSaveState(boolean alarmManagerProvided) {
        boolean powerSave;
        if (ApiCompat.Power.hasPowerSaveApi()) {
            powerSave = ApiCompat.Power.isPowerSaveMode(ApiCompat.Power.getPowerManager(getApplicationContext()));
        } else {
            Logger.warn("M", "recordPowerSaveState: no API");
            powerSave = false;
        }
        recordBoolState(43, powerSave, alarmManagerProvided);
    }

    private void recordDeviceIdleState(boolean alarmManagerProvided) {
        boolean idle;
        if (ApiCompat.Power.hasDeviceIdleApi()) {
            idle = ApiCompat.Power.isDeviceIdleMode(ApiCompat.Power.getPowerManager(getApplicationContext()));
        } else {
            Logger.warn("M", "recordDeviceIdleState: no API");
            idle = false;
        }
        recordBoolState(47, idle, alarmManagerProvided);
    }

    private void recordSyncState(boolean alarmManagerProvided) {
        recordBoolState(44, ContentResolver.getMasterSyncAutomatically(), alarmManagerProvided);
    }

    private void setSyncListener(boolean onOff) {
        if (onOff) {
            if (contentChangeObserver == null) {
                // Mask 1 is SYNC_OBSERVER_TYPE_SETTINGS, so the observer fires on sync setting
                // changes such as the master sync toggle. A second start keeps the first observer
                // and logs an error.
                contentChangeObserver = ContentResolver.addStatusChangeListener(1, new SyncStatusObserver() {
                    @Override
                    public void onStatusChanged(int which) {
                        Logger.info("M", "sync change " + which);
                        MonitorService.this.recordSyncState(true);
                    }
                });
            } else {
                Logger.error("M", "sync status listener already started");
            }
        } else if (contentChangeObserver != null) {
            ContentResolver.removeStatusChangeListener(contentChangeObserver);
            contentChangeObserver = null;
        }
    }

    /**
     * Fetched lazily. While it stays unavailable, every call shows the error again.
     */
    private boolean haveSensorManager() {
        if (sensorManager == null) {
            Logger.info("M", "setup sensor manager");
            sensorManager = SensorHelper.getSensorManager(this, "M");
        }
        if (sensorManager == null) {
            AndroidUtil.showError(this, R.string.err_no_sensor_manager, new Object[0]);
        }
        return sensorManager != null;
    }

    /**
     * True when monitor 3, 1, 2 or 20 is enabled or checks are pending. Otherwise monitors 4 or 6
     * still require the alarm to refresh the time alarm, but only when forRefresh is false.
     */
    private boolean needUserAbsentAlarm(boolean forRefresh) {
        if (!monitorEnabled[3] && !monitorEnabled[1] && !monitorEnabled[2] && !monitorEnabled[20]
                && !hasPendingChecks()) {
            if (!forRefresh && (monitorEnabled[4] || monitorEnabled[6])) {
                Logger.info("M", "need user-absent alarm to refresh time alarm");
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Holds alarmLock so pendingAlarm and lastAlarmCheckMs are read as a pair. A zero time means
     * none has been stored, so nothing is re-armed.
     */
    private void refreshNextTime(String source) {
        synchronized (alarmLock) {
            if (pendingAlarm != null) {
                if (lastAlarmCheckMs == 0L) {
                    Logger.info("M", "refresh next time: skipping, it's zero");
                } else {
                    Logger.info("M", "refresh next time: " + CalendarSource.formatMillis(lastAlarmCheckMs));
                    AlarmHelper.setAlarm(alarmManager, 0, lastAlarmCheckMs, pendingAlarm,
                            AlarmHelper.getAlarmMode(this, wantWakeupAlarms(this)), "M/refreshTime/" + source);
                }
            }
        }
    }

    /**
     * The repeating flag is ignored. The alarm is cancelled first because startUserAbsentUpdates
     * only arms a new one while userAbsentIntent is null.
     */
    private void handleUserAbsentAlarm(boolean repeating) {
        synchronized (lock) {
            Logger.info("M", "handleUserAbsentAlarm: ignore repeating flag");
            Logger.info("M", "handleUserAbsentAlarm: cancel non-repeating alarm to clear alarm data");
            cancelUserAbsentAlarm();
            updateStates("userAbsentUpdate");
            if (needUserAbsentAlarm(true) && VariableUtil.isEnabled(this)) {
                if (monitorEnabled[5]) {
                    refreshPolledState();
                }
                checkCodes(true, new int[]{170, 5, 3, 120, 107, 7, 4});
                runAbsentChecks();
                if (hasPendingChecks()) {
                    startPendingChecks();
                }
                // Each provider is stopped before it may be restarted, so updates are never
                // registered twice.
                stopLocationUpdates("gps");
                if (monitorEnabled[1] && LatLong.isProviderEnabled(locationManager, "gps")) {
                    startLocationUpdates("gps");
                }
                stopLocationUpdates("network");
                if (monitorEnabled[2]) {
                    if (!LatLong.isProviderEnabled(locationManager, "network")) {
                        Logger.info("M", "skipping NET updates, provider disabled");
                    } else if (!AndroidUtil.isNetworkAvailable(this, -1)) {
                        Logger.info("M", "skipping NET updates, no network");
                    } else {
                        startLocationUpdates("network");
                    }
                }
                if (gpsRequestCount != 0) {
                    refreshGpsRequests(true);
                }
                if (btScanCount != 0) {
                    stopBtScan(true);
                }
                // When a scan cannot be started, the state is checked at once instead of waiting
                // for results.
                if (monitorEnabled[3] && !requestScan(isSensorEnabled(0))) {
                    checkState(170, true);
                }
                if (monitorEnabled[20] && !scanBluetooth()) {
                    checkState(4, true);
                }
                // If neither check needs the alarm, updates stop. The following
                // startUserAbsentUpdates re-checks with forRefresh false and so arms nothing in
                // that case.
                if (needUserAbsentAlarm(true)) {
                    if (needWakeLock() && !acquireWakeLock(true)) {
                        Logger.warn("M", "couldn't acquire wakelock, stop user-absent checks for this time");
                        abortUserAbsentChecks();
                    }
                } else if (!needUserAbsentAlarm(false)) {
                    stopUserAbsentUpdates();
                }
                startUserAbsentUpdates();
            }
        }
    }

    private void cancelSmListener() {
        synchronized (lock) {
            if (SensorHelper.hasMotionSensor(this) && haveSensorManager()) {
                Logger.info("M", "cancel SM listener");
                SensorHelper.cancelTrigger(sensorManager, SensorHelper.getMotionSensor(this));
            }
        }
    }

    private boolean startSmListener() {
        Logger.info("M", "start SM listener");
        if (!haveSensorManager()) {
            return false;
        }
        SensorHelper.TriggerListener listener = new SensorHelper.TriggerListener() {
            @Override
            public void onTrigger() {
                // With a period of 60000 ms, 58500 ms elapsed leaves 1500 ms, which is under 3 s,
                // so the check runs now. With 30000 ms elapsed, an alarm is set for the remaining
                // 30000 ms.
                long elapsedMs = System.currentTimeMillis() - MonitorService.this.lastCheckMs;
                long checkPeriodMs = MonitorService.this.getCheckPeriod();
                Logger.info("M", "sm triggered checkPeriod " + checkPeriodMs + "ms elapsedSinceLastCheckMS "
                        + elapsedMs + "ms");
                if (elapsedMs < checkPeriodMs) {
                    long remainingMs = checkPeriodMs - elapsedMs;
                    Logger.info("M", "within initial period, set alarm for remaining " + remainingMs + "ms");
                    if (remainingMs < 3000L) {
                        Logger.info("M", "< 3s remaining, check immediately");
                        MonitorService.this.handleUserAbsentAlarm(false);
                    } else {
                        MonitorService.this.setUserAbsentAlarm(remainingMs, false);
                    }
                } else {
                    Logger.info("M", "past initial period, start check");
                    MonitorService.this.handleUserAbsentAlarm(false);
                }
            }
        };
        SensorHelper.requestTrigger(sensorManager, SensorHelper.getMotionSensor(this), listener);
        return true;
    }

    private void cancelUserAbsentAlarm() {
        synchronized (lock) {
            if (userAbsentIntent != null) {
                Logger.info("M", "AC cancel user-absent updates");
                alarmManager.cancel(userAbsentIntent);
                userAbsentIntent = null;
            }
        }
    }

    private void stopUserAbsentUpdates() {
        synchronized (lock) {
            cancelUserAbsentAlarm();
            cancelSmListener();
        }
    }

    /**
     * Does nothing while an alarm is pending. lastCheckMs is set before the motion listener
     * starts, since onTrigger measures elapsed time from it. The periodic alarm is the fallback
     * when motion detection is not wanted, not present, or could not start.
     */
    private void startUserAbsentUpdates() {
        synchronized (lock) {
            if (userAbsentIntent == null) {
                boolean listening = false;
                boolean needAlarm = needUserAbsentAlarm(false);
                Logger.info("M", "startUAAA: need alarm: " + needAlarm);
                if (needAlarm) {
                    lastCheckMs = System.currentTimeMillis();
                    boolean wantMotionDetect = Settings.wantMotionDetect(this);
                    if (wantMotionDetect) {
                        boolean haveMotionDetect = SensorHelper.hasMotionSensor(this);
                        Logger.info("M", "wantMotionDetect: " + wantMotionDetect + " have: " + haveMotionDetect);
                        if (haveMotionDetect) {
                            listening = startSmListener();
                        }
                    }
                    if (!listening) {
                        long checkPeriod = getCheckPeriod();
                        Logger.info("M", "not listening SM, set alarm for " + checkPeriod);
                        setUserAbsentAlarm(checkPeriod, true);
                    }
                }
            } else {
                Logger.info("M", "don't start user-absent updates alarm / SM listener, alarm already set");
            }
        }
    }

    /**
     * Removes only the first entry identical to listener; equals is not used.
     */
    public void removeStateListener(StateListener listener) {
        synchronized (cellListeners) {
            for (int i = 0; i < cellListeners.size(); i++) {
                if (cellListeners.get(i) == listener) {
                    cellListeners.remove(i);
                    break;
                }
            }
        }
    }

    public void queryStateAsync() {
        postToStartupChain(() -> doQueryState(), "queryState");
    }

    /**
     * Holds the cellListeners lock for the whole pass. more is true for every profile except the
     * last, so listeners can tell where the batch ends. All of a profile's filters are queried
     * before its change is notified.
     */
    private void doQueryState() {
        synchronized (cellListeners) {
            List<Profile> profiles = profileManager.getProfiles(-2);
            for (int i = 0; i < profiles.size(); i++) {
                boolean more = i < profiles.size() - 1;
                Profile profile = profiles.get(i);
                for (int j = 0; j < profile.getCount(); j++) {
                    queryStatePlugin(profile.getType(), profile.getFilter(j), "queryState");
                }
                notifyProfileChange(profile, more, "queryState");
            }
        }
    }
}
