package net.ixletro.android.taskerm;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.location.Location;
import android.location.LocationListener;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.fenvolia.taskerm.helper.HelperMonitorService;
import com.fenvolia.taskerm.util.BundleBuilder;
import com.fenvolia.taskerm.util.Permissions;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

public class MonitorService extends MyService {

    /**
     * Sensor type per index; several indexes share the same type.
     */
    private static final int[] sensorKinds = new int[]{
            Sensor.TYPE_MAGNETIC_FIELD,
            Sensor.TYPE_ACCELEROMETER,
            Sensor.TYPE_ACCELEROMETER,
            Sensor.TYPE_ACCELEROMETER,
            Sensor.TYPE_ACCELEROMETER,
            Sensor.TYPE_ACCELEROMETER,
            Sensor.TYPE_MAGNETIC_FIELD,
            Sensor.TYPE_MAGNETIC_FIELD,
            Sensor.TYPE_MAGNETIC_FIELD,
            Sensor.TYPE_MAGNETIC_FIELD,
    };
    private static long lastCheckTime = 0L; // ms
    private static long lastAlarmTime = 0L; // ms

    private static Map<Integer, Location> lastLocations = new ConcurrentHashMap<>();
    private static Map<String, LocationListener> locationListeners = new HashMap<>();

    private static volatile Boolean calendarMonitorFlag = false;
    private static final Object lock2 = new Object();
    private static volatile long lastEventTime = 0L;
    private static Map<String, ScanResult> scanResults = new ConcurrentHashMap<>();
    private static Map<String, Long> lastSeenTimes = new HashMap<>(); // last time result was seen
    private static volatile Boolean btDisabledByApp = false;
    private static long btEnableStartTime = 0L;
    private static long btEnableEndTime = 0L;
    private static Map<String, MonitorItem> appTimersCache = new HashMap<>();
    private static float accelThreshold = 0;
    /**
     * One slot per state id, so state ids run from 0 to 50. A null slot means nothing has been
     * recorded for that state.
     */
    private static String[][] cachedLists = new String[51][];
    private static boolean active = true;
    private static boolean userPresent = true;
    private long lastPollMs;
    private long lastMmsStamp;
    private long btScanStartTime;
    private long btScanDeadline;
    /**
     * One flag per monitor id.
     */
    private final boolean[] monitorEnabled = new boolean[MonitorService.monitorCount];
    private String foregroundApp = "";
    private Set<ComponentName> btDevices = null;
    private int connectAttempts = 0;
    private long lastUpdateTime = 0L;
    public Map<Integer, List<Integer>> profileIdsByType;
    private ClipboardManager.OnPrimaryClipChangedListener clipboardListener = null;
    private TimedContentObserver cellTask = null;
    private TimedContentObserver appListener = null;
    private Object connectivityCallback = null;
    private PhoneStateListenerCommon phoneStateListener = null;
    private PendingIntent alarmIntent = null;
    private boolean btActive = false;
    public ConcurrentLinkedDeque<Intent> intentQueue;
    private BroadcastReceiver broadcastReceiver = null;
    private Map<Integer, AccelerationMonitor> accelerationMonitors;
    private int activeSensorCount = 0;
    private WifiManager.WifiLock wifiLock = null;
    private int gpsRequestCount = 0;
    private Map<String, Object> extraMap = null;
    private BroadcastReceiver btReceiver = null;
    private Handler btHandler = null;
    private int networkRequestCount = 0;
    private ContentResolver contentResolver = null;
    private WifiManager wifiManager = null;
    public ProfileManager profileManager = null;
    private long[] calendarAlarmTimes = new long[CalendarSource.getCount()];

    public HelperMonitorService helper = new HelperMonitorService(this);

    private void onBluetoothEvent(Context context, BluetoothDevice btd, boolean c, String e, boolean callHelper) {
        Logger.log("M", "received " + e + " connect " + c);

        if (callHelper) {
            helper.onBluetoothConnectionChanged(btd, c);
        }

        if (BluetoothHelper.shouldHandle(context, btd)) {
            MonitorItem item = new MonitorItem(btd, c);
            if (!item.isComplete()) {
                Logger.warn("M", "ignoring BTDevice with incomplete data");
            } else {
                Logger.log("M", "BTDeviceEvent : " + item.getDescription() +
                        (c ? " connected" : " disconnected"));

                boolean specBTRubbish = false;

                // A connect reported while the adapter is not ON is treated as spurious and
                // dropped. Disconnects are never dropped, and a null adapter does not count as
                // off.
                if (c) {
                    BluetoothAdapter ba = BluetoothHelper.getAdapter(this);
                    if (ba != null && ba.getState() != BluetoothAdapter.STATE_ON)
                        specBTRubbish = true;
                }

                if (specBTRubbish) {
                    Logger.log("M", "ignoring spurious connect, BT is off");
                } else {
                    // The item already stored under this key is discarded before the new one
                    // replaces it, so each key keeps only one live item.
                    if (appTimersCache.containsKey(item.getKey())) {
                        appTimersCache.get(item.getKey()).discard();
                    }
                    synchronized (appTimersCache) {
                        appTimersCache.put(item.getKey(), item);
                    }

                    checkState(3, true);
                }
            }
        } else {
            Logger.log("M", "BT connect/disconnect: ignoring (unbonded and non-headset event)");
        }
    }

    private void handleHeadsetEvent(Bundle b, boolean checkActivity) {
        int state = b.getInt("state", -1);
        int mic = b.getInt("microphone");

        Logger.log("M", "HEADSET: state: " + state + " mic: " + mic);
        // Only state 0 counts as unplugged. Every other value, including the default -1, counts as
        // plugged in.
        if (state == 0) {
            recordBoolState(3, false, checkActivity);
            recordBoolState(2, false, checkActivity);
        } else {
            // With a microphone the event sets state 3, otherwise state 2. The other state is left
            // as it was.
            if (mic == 1) {
                recordBoolState(3, true, checkActivity);
            } else {
                recordBoolState(2, true, checkActivity);
            }
        }
    }

    private void handleDockEvent(Bundle b, boolean checkActivity) {
        if (b.containsKey(Intent.EXTRA_DOCK_STATE)) {
            int dockState = b.getInt(Intent.EXTRA_DOCK_STATE);
            switch (dockState) {
                // Undocking clears all three dock states; each docking case sets only its own
                // state.
                case Intent.EXTRA_DOCK_STATE_UNDOCKED:
                    recordBoolState(6, false, checkActivity);
                    recordBoolState(7, false, checkActivity);
                    recordBoolState(36, false, checkActivity);
                    break;
                case Intent.EXTRA_DOCK_STATE_DESK:
                    recordBoolState(7, true, checkActivity);
                    break;
                case Intent.EXTRA_DOCK_STATE_CAR:
                    recordBoolState(6, true, checkActivity);
                    break;
                case 9:
                case 10:
                    recordBoolState(36, true, checkActivity);
                    break;
                default:
                    Logger.error("M", "DOCK_EVENT with unrecognized DOCK_STATE: " + dockState);
                    break;
            }
        } else {
            Logger.error("M", "DOCK_EVENT with no DOCK_STATE");
        }
    }

    private int handlePowerEvent(Bundle b, boolean checkActivity) {
        return handlePowerState(b, checkActivity, false, false);
    }
    /**
     * expectingUnplugged is applied after expectingPlugged, so when both are true the result is
     * unplugged. Returns the battery level read from the same extras.
     */
    private int handlePowerState(Bundle b, boolean checkActivity, boolean expectingPlugged, boolean expectingUnplugged) {
        if (b == null)
            b = getBatteryExtras();

        int plugged = getBatteryPlugged(b);

        // Right after a connect broadcast the battery extras may still report unplugged. Forcing 1
        // makes the first plugged state count as true.
        if(expectingPlugged && plugged <= 0) {
            Logger.log("M", "cps: plugged battery extras not updated yet. Setting to 1");
            plugged = 1;
        }

        if(expectingUnplugged) {
            Logger.log("M", "cps: plugged came from disconnected event so set to 0");
            plugged = 0;
        }

        Logger.log("M", "cps: plugged: " + plugged);
        // Plugged values 1, 2 and 4 map to states 9, 10 and 33, and any other positive value sets
        // 40. Zero or negative, including -1 for missing extras, clears all four.
        if (plugged == 1) {
            recordBoolState(9, true, checkActivity);
        } else if (plugged == 2) {
            recordBoolState(10, true, checkActivity);
        } else if (plugged == 4) {
            recordBoolState(33, true, checkActivity);
        } else if (plugged > 0) {
            recordBoolState(40, true, checkActivity);
        } else {
            recordBoolState(40, false, checkActivity);
            recordBoolState(9, false, checkActivity);
            recordBoolState(10, false, checkActivity);
            recordBoolState(33, false, checkActivity);
        }

        int levelPercent = AndroidUtil.getBatteryLevel(b);
        recordIntState(11, levelPercent, checkActivity);
        recordIntState(46, b.getInt(BatteryManager.EXTRA_TEMPERATURE, -1), checkActivity);

        return levelPercent;
    }

    /**
     * Returns -1 for a null bundle or a missing plugged extra. charge_type is only logged and
     * never changes the result.
     */
    private int getBatteryPlugged(Bundle b) {
        if (b == null)
            return -1;

        int plugged = b.getInt(BatteryManager.EXTRA_PLUGGED, -1);
        if (b.containsKey("charge_type")
                && AndroidUtil.getSdkVersion() < 19) {
            Logger.log("M", "bbtp: have charge_type key, pre KK SDK");
            if (plugged > 0) {
                int chargeType = b.getInt("charge_type", -1);
                Logger.log("M", "bbtp: charge_type: " + chargeType);
            }
        }
        return plugged;
    }

    private void handleKeyboardState(boolean checkActivity) {
        Configuration config = getResources().getConfiguration();
        // HARDKEYBOARDHIDDEN_UNDEFINED matches neither branch and records nothing.
        if (config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {
            recordBoolState(8, false, checkActivity);
        } else if (config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {
            recordBoolState(8, true, checkActivity);
        }
    }

    private void recordBoolState(int stateId, boolean state, boolean doCheck) {
        recordState(stateId, Boolean.toString(state), doCheck);
    }
    private void recordIntState(int stateId, int state, boolean doCheck) {
        recordState(stateId, Integer.toString(state), doCheck);
    }
    private void recordLongState(int stateId, long state, boolean doCheck) {
        recordState(stateId, Long.toString(state), doCheck);
    }
    private void recordIntState(int stateId, int state, boolean doCheck, boolean forceCheck) { recordState(stateId, Integer.toString(state), doCheck, forceCheck); }
    public void recordState(int stateId, String state, boolean doCheck) { recordState(stateId, state, doCheck, false); }
    /**
     * Writes only when forced, when nothing is cached yet for the state, or when the first cached
     * value differs from the new one, so repeated identical readings trigger no check. Any failure
     * is logged and swallowed.
     */
    private void recordState(int stateId, String state, boolean doCheck, boolean forceCheck) {
        try {
            // record only if forced or new
            if (forceCheck || !hasCachedList(stateId) || !getLookupValue(stateId, 0).equals(state))
                recordStateStrings(stateId, new String[]{state}, doCheck);
        } catch (Throwable t) {
            Logger.logWithException("M", "recordState", t);
        }
    }
    private void recordStateList(int stateId, Collection<?> states, boolean doCheck) {
        String[] ss = null;
        if (states != null) {
            ss = new String[states.size()];
            int i = 0;
            // Null elements become empty strings. A null collection records a null list.
            for (Object v : states)
                ss[i++] = v == null ? "" : v.toString();
        }
        recordStateStrings(stateId, ss, doCheck);
    }
    private void recordStateFloats(int stateId, float[] fs, boolean doCheck) {
        // Each float is stored in its String.valueOf form, e.g. 9.81f becomes "9.81".
        String[] ss = new String[fs.length];
        for (int i = 0; i < fs.length; i++) {
            ss[i] = String.valueOf(fs[i]);
        }
        recordStateStrings(stateId, ss, doCheck);
    }
    private void recordStateStrings(int stateId, String[] ss, boolean doCheck) {
        // stateId must lie in 0..50 to fit cachedLists. The check is keyed by the mapped value
        // eventIntervals[stateId], not by stateId itself.
        cachedLists[stateId] = ss;
        if (doCheck)
            checkState(eventIntervals[stateId], doCheck);
    }

    private void stopWifiScanReceiver() {
        if (broadcastReceiver != null) {
            unregisterSafely(broadcastReceiver, "wifi scan");
            broadcastReceiver = null;
        }
    }

    private void stopBtScanReceiver() {
        if (btReceiver != null) {
            unregisterSafely(btReceiver, "bt scan");
            btReceiver = null;
        }
    }

    public void unregisterSafely(BroadcastReceiver r, String logDesc) {
        // A null receiver is a no-op. An unregister failure, such as for a receiver that was never
        // registered, is only logged.
        if (r == null)
            return;
        try {
            unregisterReceiver(r);
        } catch (Exception e) {
            Logger.warnWithException("M", "Couldn't unregister receiver " + logDesc, e);
        }
    }


    private void closeGatts() {
        // Each GATT is closed before the map is dropped. A null map means there is nothing to
        // close.
        if (this.extraMap != null) {
            Logger.log("M", "remove gatts");
            Iterator<Map.Entry<String, Object>> iterator = this.extraMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                String device = entry.getKey();
                Object gatt = entry.getValue();

                Logger.log("M", "close gatt for " + device);
                FeatureFlags.GattHelper.close(gatt);
            }
            this.extraMap = null;
        }
    }

    /**
     * Also releases the helper's handlers.
     */
    private void clearBtHandler() {
        this.btHandler = null;

        this.helper.releaseHandlers();
    }


    private void stopWifiScan(boolean checkActivity) {
        Logger.log("M", "stop wifi scan");

        stopTimer(5);

        stopTimer(7);

        // Zero marks the Wi-Fi scan as idle. startWifiScan uses 1 while Wi-Fi is being switched on
        // and 2 while a scan runs, with timers 5 and 7 guarding those two phases.
        gpsRequestCount = 0;
        releaseWifiLock();

        if (checkActivity)
            disableWifiIfNecessary();
        maybeStopScanning();
    }

    private void stopBtScan(boolean checkActivity) {
        Logger.log("M", "stop BT scan");

        stopTimer(12);

        stopTimer(13);

        // Bluetooth follows the same scheme: 1 while the adapter is being switched on under timer
        // 12, and 2 while discovery or pings run under timer 13.
        networkRequestCount = 0;
        if (BluetoothHelper.isLeScanRunning()) {
            BluetoothHelper.stopLeScan(this);
        }

        if (checkActivity)
            disableBtIfNecessary();
        maybeStopScanning();
    }

    private void maybeStopScanning() {
        // Timer 8 starts only when the user is away, no location is wanted, and timer 4 was
        // actually running.
        if (!userPresent &&
                !isAnyLocationWanted()
                && stopTimer(4)) {
            startDefaultTimer(8);
        }
    }

    private void disableWifiIfNecessary() {
        synchronized (calendarMonitorFlag) {
            if (calendarMonitorFlag) {
                if (wifiManager != null) {
                    int state = wifiManager.getWifiState();
                    // Neither an unknown state nor a silent supplicant stops the attempt; both are
                    // only logged.
                    if (state == WifiManager.WIFI_STATE_UNKNOWN) {
                        Logger.log("M", "redisable wifi: wifi in unknown state, continuing anyway");
                    } else if (!wifiManager.pingSupplicant()) {
                        Logger.log("M", "wifi near: re-disable wifi, supplicant not responding, continuing anyway");
                    }
                    if (state == WifiManager.WIFI_STATE_DISABLING ||
                            state == WifiManager.WIFI_STATE_DISABLED) {
                        Logger.log("M", "redisable wifi: wifi disabl(ing|ed) already, pull out!");
                    } else {
                        if (wifiManager.setWifiEnabled(false)) {
                            lastEventTime = System.currentTimeMillis();
                            Logger.log("M", "re-disabled wifi");
                        } else {
                            Logger.warn("M", "failed to re-disable wifi");
                        }
                    }
                }
                // The flag is cleared even when the manager is missing or disabling failed, so
                // re-disabling is tried at most once.
                setNeedDisable(false, "M/disableWifiIfNec");
            }
        }
    }

    private void disableBtIfNecessary() {
        synchronized (btDisabledByApp) {
            if (btDisabledByApp) {
                BluetoothAdapter ba = BluetoothHelper.getAdapter(this);
                if (ba != null) {
                    int state = ba.getState();
                    if (state == BluetoothAdapter.STATE_TURNING_OFF ||
                            state == BluetoothAdapter.STATE_OFF) {
                        Logger.log("M", "redisable BT: BT disabl(ing|ed) already, pull out!");
                    } else {
                        if (ba.disable()) {
                            Logger.log("M", "re-disabled BT");
                        } else {
                            Logger.warn("M", "failed to re-disable BT");
                        }
                    }
                }
                // Cleared whatever the outcome, so a failed disable is not retried.
                btDisabledByApp = false;
            }
        }
    }

    private void checkProfileMatches(Profile p) {
        if (p.hasContext(3)) {
            LatLong ll = (LatLong) p.getContext(3);
            // A location context is checked only while the monitor for its provider runs: 1 for
            // fine, 2 for coarse.
            if ((isMonitorRunning(1) && ll.usesFine())
                    || (isMonitorRunning(2) && ll.usesCoarse())) {
                checkLocationMatches(p.getId());
            }
        }

        if (p.hasContext(1)) {
            AlarmHelper ea = (AlarmHelper) p.getContext(1);
            if (ea.isActiveNow(this, BundleBuilder.build(
                    this.profileManager,
                    this,
                    p,
                    null,
                    "checkSingleProfileMatches"))) {
                onContextMatch(p.getId(), ea, "checkSingeMatchTime");
            }
        }

        if (p.hasContext(2)) {
            AlarmSpec ds = (AlarmSpec) p.getContext(2);
            if (ds.isActive())
                onContextMatch(p.getId(), ds, "checkSingeMatchDate");
        }

        if (p.hasContext(0)) {
            if (isMonitorRunning(5)) {
                Features features = (Features) p.getContext(0);
                if (features.matchesApp(this, foregroundApp, btDevices))
                    onContextMatch(p.getId(), features, "checkSingeMatchApp");
            }
        }
        Set<Integer> eventsToCheckAll = new HashSet<Integer>();
        // Context slots 4 to 6 hold event filters.
        for (int pi = 4; pi <= 6; pi++) {
            if (p.hasContext(pi)) {
                CodeFilter cf = (CodeFilter) p.getContext(pi);
                int eventType = cf.getCode();
                // Codes 170, 4 and 5 need every state of their kind rechecked. Collecting them in
                // a set runs each recheck once, even if several slots share a code.
                boolean checkAll = eventType == 170
                        || eventType == 4
                        || eventType == 5;

                if (!checkAll && ConnectivityEvents.isStateQueryable(eventType)) {
                    queryStatePlugin(p, p.getId(), cf);
                }
                if (checkAll)
                    eventsToCheckAll.add(cf.getCode());
            }
        }
        for (int e : eventsToCheckAll) {
            checkStatesExcept(e, null, false);
        }
    }

    private void handleProfileToggle(String pn, int toggle) {
        if (pn == null)
            Logger.error("M", "handleProfileToggle: null name");
        else if (this.profileManager == null)
            Logger.error("M", "handleProfileToggle: " + pn + ": null data");
        else {
            List<Profile> profiles = this.profileManager.getProfilesByName(pn);
            if (profiles != null) {
                Set<Integer> changedProfiles = new HashSet<Integer>();
                Set<Profile> listenerNotifyProfiles = new HashSet<Profile>();
                for (Profile p : profiles) {
                    // Locked profiles keep their status.
                    if (p.isLocked()) {
                        Logger.warn("M", "ignoring attempt to change status of locked profile " + pn);
                    } else {
                        boolean wasEnabled = p.isEnabled();
                        boolean nowEnabled = false;
                        // 1 enables, 0 disables, and 2 flips the current state.
                        switch (toggle) {
                            case 1:
                                nowEnabled = true;
                                break;
                            case 0:
                                nowEnabled = false;
                                break;
                            case 2:
                                nowEnabled = !wasEnabled;
                                break;
                            default:
                                Logger.error("M", "profileToggle: bad toggle type: " + toggle);
                        }

                        if (nowEnabled != wasEnabled) {
                            int id = p.getId();
                            if (nowEnabled) {
                                p.setDisabled(false);
                                checkProfileMatches(p);
                            } else {
                                p.setDisabled(true);
                                p.setStatus(0);
                                resetProfileState(p);
                                removeStaleLocations();
                            }

                            changedProfiles.add(id);
                            listenerNotifyProfiles.add(p);
                        }
                    }
                }
                // These refreshes run even when no profile changed.
                rescanVariables(true);
                recordSortedActiveProfiles();
                refreshUsbHandler(false);
                refreshAssistHandler(false);
                refreshWebSearchHandler(false);
                helper.onProfilesChanged();
                helper.refreshProfileStates();
                helper.updateProfileTriggers();
                processProfileChanges(changedProfiles, null, "profileToggle");
                // The location monitor is restarted once for each changed profile that has a
                // location.
                for (Profile p : listenerNotifyProfiles) {
                    if (p.getLocation() != null) {
                        restartMonitorAsync(4, "handleProfileToggle");
                    }
                    notifyProfileChange(p, false, "handleProfileToggle");
                }
            } else {
                // When no profile has that name, the user sees a warning instead.
                AndroidUtil.showMessage(this, StringLookup.getString(this, R.string.word_warning, new Object[0]),
                        AndroidUtil.format(
                                StringLookup.getString(this,
                                        R.string.dc_profile_toggle_not_exist, new Object[0]),
                                new Object[]{pn}),
                        0);
            }
        }
    }

    /**
     * Returns true when either phase started. With no manager, a scan already running or an
     * unknown Wi-Fi state, nothing starts and the result is false.
     */
    private boolean startWifiScan(boolean enableWifi) {
        if (wifiManager == null) {
            Logger.error("M", StringLookup.getString(this, R.string.err_no_wifi_manager, new Object[0]));
        } else if (gpsRequestCount != 0) {
            Logger.log("M", "start wifi scan: already scanning");
        } else {
            clearCheckTimes(170);

            int currentWifiState = wifiManager.getWifiState();
            if (currentWifiState == WifiManager.WIFI_STATE_UNKNOWN) {
                Logger.log("M", "startWifiScan: wifi state unknown, continuing anyway");
            } else {
                WifiManager.WifiLock wifiLock = this.wifiLock;
                if (wifiLock == null) {
                    wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_SCAN_ONLY, "Tasker.MonitorService");
                    this.wifiLock = wifiLock;
                } else {
                    Logger.warn("M", "already had wifiLock...");
                }

                if (wifiLock == null) {
                    Logger.warn("M", "failed to acquire wifi lock");
                } else {
                    if (wifiLock.isHeld()) {
                        Logger.warn("M", "already held wifi lock");
                    } else {
                        // The lock is not reference counted, so one release frees it however many
                        // times acquire ran.
                        wifiLock.setReferenceCounted(false);
                        wifiLock.acquire();
                    }
                }

                // Enabling is attempted only from DISABLED or ENABLING. When Wi-Fi is already
                // ENABLING, setWifiEnabled is not called and no later disable is requested, since
                // this code did not switch it on.
                boolean expectingToEnable =
                        enableWifi
                                && (currentWifiState == WifiManager.WIFI_STATE_DISABLED
                                || currentWifiState == WifiManager.WIFI_STATE_ENABLING);
                if (enableWifi && !expectingToEnable) {
                    Logger.log("M", "skip wifi enable, not currently DISABLED or ENABLING");
                }

                if (expectingToEnable) {
                    int hotspotState;
                    // Without a tether check the state is taken as 1, which never blocks enabling.
                    // States 2 and 3 do block it.
                    if (FeatureFlags.TetherCheck.isAvailable(this)) {
                        hotspotState = FeatureFlags.WifiTether.getState(wifiManager);
                    } else {
                        hotspotState = 1;
                    }
                    Logger.log("M", "wifi enable: tether state: " + hotspotState);
                    if (hotspotState == 2
                            || hotspotState == 3) {
                        Logger.log("M", "skip wifi enable, wifi tether enabl(ed|ing)");
                        expectingToEnable = false;
                    }
                }

                if (expectingToEnable) {
                    boolean currentlyEnabling = currentWifiState == WifiManager.WIFI_STATE_ENABLING;
                    boolean ok = currentlyEnabling || wifiManager.setWifiEnabled(true);
                    if (ok) {
                        gpsRequestCount = 1;
                        if (!currentlyEnabling)
                            setNeedDisable(true, "startWifiScan");
                        lastCheckTime = System.currentTimeMillis();
                        lastAlarmTime = 0;
                        startDefaultTimer(5);
                    } else {
                        Logger.warn("M", "failed to start wifi enable process");
                    }
                }

                // If no enable phase began, the scan starts straight away with Wi-Fi as it is.
                if (gpsRequestCount != 1)
                    startWifiScanFallback();
            }
        }


        return gpsRequestCount != 0;
    }

    private boolean startBtScan() {

        // Without Bluetooth permission nothing is touched and no scan counts as started.
        if (!Permissions.forBluetooth(this).isGranted()) {
            return false;
        }

        boolean enableBT = isSensorEnabled(1);
        BluetoothAdapter ba = BluetoothHelper.getAdapter(this);
        if (ba == null) {
            Logger.error("M", StringLookup.getString(this, R.string.err_no_default_bt_adapter, new Object[0]));
        } else if (networkRequestCount != 0) {
            Logger.log("M", "start BT scan: already scanning");
        } else {
            clearCheckTimes(4);

            int currentBTState = ba.getState();
            // As with Wi-Fi, enabling happens only from OFF or TURNING_ON. The later-disable flag
            // is set only when this call itself switched the adapter on.
            boolean expectingToEnable
                    = enableBT
                    && (currentBTState == BluetoothAdapter.STATE_OFF
                    || currentBTState == BluetoothAdapter.STATE_TURNING_ON);

            if (enableBT && !expectingToEnable)
                Logger.log("M", "skip BT enable, not currently OFF or TURNING ON");

            if (expectingToEnable) {
                boolean currentlyEnabling = currentBTState == BluetoothAdapter.STATE_TURNING_ON;
                boolean ok = currentlyEnabling || ba.enable();
                if (ok) {
                    networkRequestCount = 1;
                    if (!currentlyEnabling)
                        setWifiDisablePending(true);
                    btEnableStartTime = System.currentTimeMillis();
                    btEnableEndTime = 0;
                    startDefaultTimer(12);
                } else {
                    Logger.warn("M", "failed to start BT enable process");
                }
            }

            if (networkRequestCount != 1)
                startBtDiscovery();
        }

        return networkRequestCount != 0;
    }

    /**
     * Uses classic discovery when sensor 4 is enabled, otherwise pings to paired devices plus an
     * optional LE scan. Any failure ends in stopBtScan(true), which resets the phase and may
     * switch Bluetooth off again.
     */
    private void startBtDiscovery() {

        BluetoothAdapter ba = BluetoothHelper.getAdapter(this);

        if (ba.getState() != BluetoothAdapter.STATE_ON)
            Logger.log("M", "start BT scan II: BT not enabled");
        else {
            if (isSensorEnabled(4)) {
                Logger.log("M", "start standard BT scan");
                boolean ok = ba.startDiscovery();
                if (ok)
                    networkRequestCount = 2;
                else
                    Logger.warn("M", "btScan: adapter reports failed to start scan");
            } else {
                if (tryBtPings())
                    networkRequestCount = 2;
            }
        }

        if (networkRequestCount == 2) {
            btScanStartTime = System.currentTimeMillis();
            btScanDeadline = -1;

            startDefaultTimer(13);

            Logger.log("M", "started scan at " + btScanStartTime);
        } else {
            stopBtScan(true);
        }

    }
    private boolean tryBtPings() {

        Logger.log("M", "try pings on paired devices");

        // Both methods are tried; the scan counts as started if either succeeds.
        boolean classicOK = false;
        int count = startBtScan2();
        if (count > 0)
            classicOK = true;
        else
            Logger.warn("M", "btScan: no matching paired devices ");

        boolean leOK = false;
        if (isSensorEnabled(5)) {
            leOK = BluetoothHelper.startLeScan(this, btHandler);
            if (leOK)
                Logger.log("M", "started LE scan");
            else
                Logger.log("M", "failed to start BT LE scan");
        }

        return classicOK || leOK;
    }

    private void startWifiScanFallback() {

        // A scan can still run with Wi-Fi off when canScanWifi allows scanning while disabled.
        if (wifiManager.getWifiState() != WifiManager.WIFI_STATE_ENABLED
                && !canScanWifi(wifiManager)) {
            Logger.log("M", "start wifi scan II: wifi not enabled and Always Scan not available");
        } else {
            if (!wifiManager.pingSupplicant()) {
                Logger.log("M", "startWifiScan II: supplicant not responding, continuing anyway");
            }

            boolean startOK = false;
            try {
                // An exception from startScan is treated like a false return.
                startOK = wifiManager.startScan();
            } catch (Exception e) {
                Logger.warnWithException("M", "swfsp2: start scan", e);
            }

            if (startOK) {
                gpsRequestCount = 2;
                lastPollMs = System.currentTimeMillis();
                // -1 means no non-empty results have arrived for this scan yet. The receiver sets
                // it to the arrival time.
                lastMmsStamp = -1;
                Logger.log("M", "started scan at " + lastPollMs);
                startDefaultTimer(7);
            } else {
                Logger.log("M", "wifi reports failed to start scan");
            }
        }

        // A failed scan ends the Wi-Fi scan, which may also switch Wi-Fi off again.
        if (gpsRequestCount != 2)
            stopWifiScan(true);
    }

    private void registerWifiScanReceiver() {

        // Registers at most once. stopWifiScanReceiver nulls the field, so a later call registers
        // afresh.
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    try {
                        Permissions p = Permissions.forWifi(c);
                        // Missing Wi-Fi permission is reported to the helper, and the results are
                        // ignored.
                        if (!p.isGranted()) {
                            helper.onPermissionsMissing(p.getMissingPermissions());
                            return;
                        }

                        long now = System.currentTimeMillis();
                        activeSensorCount++;
                        List<ScanResult> newResults = wifiManager.getScanResults();
                        if (AndroidUtil.isEmpty(newResults)) {
                            Logger.log("M", "got empty scan results after : " + (now - lastPollMs) + "ms");
                        } else {
                            Logger.log("M", "got scan results after : " + (now - lastPollMs) + "ms");
                            lastMmsStamp = now;

                            // Results are merged by BSSID and never cleared here, so access points
                            // missing from this scan keep their last result. lastSeenTimes records
                            // when each one was last seen.
                            for (ScanResult sr : newResults) {
                                Logger.log("M", "new result for " + sr.BSSID + " / " + sr.SSID);
                                scanResults.put(sr.BSSID, sr);
                                lastSeenTimes.put(sr.BSSID, now);
                            }
                        }

                        // States are checked even for an empty result list. The scan stops once
                        // all of them have been checked since it started.
                        checkState(170, true);

                        if (allStatesChecked(170, lastPollMs))
                            stopWifiScan(true);
                    } catch (Throwable t) {
                        Logger.logWithException("M", "wifiScanResultsReceiver", t);
                    }
                }
            };

            // Results are delivered on the helper worker's handler thread, not the main thread.
            registerReceiver(broadcastReceiver,
                    new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION),
                    null,
                    helper.getWorker().getHandler()
            );
        }
    }

    private void initHandlers() {
        this.helper.prepareHandlers();
        // The no-argument Handler constructor binds to the looper of the thread that runs it, so
        // createBtHandler runs inside the posted runnable on the helper's thread rather than on
        // the caller's thread.
        Runnable btHandler = () -> {
            MonitorService.this.createBtHandler();
        };
        this.helper.post(btHandler);
    }

    /**
     * Only the first call creates the handler; later calls keep the existing one. Messages must
     * carry the found device under BluetoothDevice.EXTRA_DEVICE in their data bundle.
     */
    private void createBtHandler() {
        if (this.btHandler == null) {
            this.btHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    Bundle b = msg.getData();
                    BluetoothDevice device = b.getParcelable(BluetoothDevice.EXTRA_DEVICE);
                    helper.onLeDeviceFound(device);
                }
            };
        }
    }

}
