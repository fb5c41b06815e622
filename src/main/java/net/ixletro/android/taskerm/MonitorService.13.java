package net.ixletro.android.taskerm;

import android.app.AlarmManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import com.fenvolia.taskerm.helper.HelperMonitorService;
import com.fenvolia.taskerm.util.BundleBuilder;
import com.fenvolia.taskerm.util.Permissions;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

/**
 * Static maps are shared by every instance of the service in the process. connectivityEvents maps
 * each state code to profile ids, and positions in those lists index the per-profile match arrays.
 */
public class MonitorService extends MyService {
    private static long lastTime;
    private static float lastLevel;
    private static Map<Integer, Location> locationsByCode = new ConcurrentHashMap<>();
    private static Map<String, LocationListener> locationListeners = new HashMap<>();
    private static Map<String, ScanResult> scanResults = new ConcurrentHashMap<>();
    /**
     * Keyed like scanResults. Stale keys are removed from both maps together.
     */
    private static Map<String, Long> lastSeenTimes = new HashMap<>();
    private static Map<String, MonitorItem> activeMonitors = new ConcurrentHashMap<>();
    private static Map<String, MonitorItem> appTimersCache = new HashMap<>();
    private static String lastValue = null;
    private static boolean stateFlag = false;
    private static Map<Integer, Long> timesByCode = new ConcurrentHashMap<>();
    private static boolean userPresent = true;
    private static String cachedAppName = "", currentText = "";
    public HelperMonitorService helper = new HelperMonitorService(this);
    private CalendarSource[] calendarMatchers = new CalendarSource[CalendarSource.count()];
    private List<String> activeProfilesA, activeProfilesB;
    private List<String> activeProfilesC;
    public Map<Integer, List<Integer>> contextProfileIds;
    public Map<Integer, List<Integer>> connectivityEvents;
    public ConcurrentLinkedDeque<Intent> intentQueue;
    /**
     * -2 is the initial value, checked for code 147 in checkMatchStates.
     */
    private long gpsRetryTime = -2L;
    private String lastText = "";
    private int activeSensorCount = 0;
    private int btSearchStage = 0;
    private BluetoothProfile.ServiceListener bluetoothProfileListener = null;
    private Handler handler = null;
    private AlarmManager alarmManager = null;
    private ContentResolver contentResolver = null;
    private WifiManager wifiManager = null;
    public ProfileManager profileManager = null;

    private void checkMatchStates(Set<Integer> eventsToCheck, boolean updateOnChanges) {
        Set<Integer> matchedProfiles = new HashSet<>();
        String matchStateDescription = "";
        // Names are listed only for fewer than five codes, which keeps the log line short.
        if (eventsToCheck.size() < 5) {
            for (Integer event : eventsToCheck) matchStateDescription = matchStateDescription + " " + StateCodes.getName(event);
        }
        Logger.log("M", "checkMatchStates: handleChanges: " + updateOnChanges + " handle: " + matchStateDescription, true);

        List<String> appsInForegroundOverXSeconds = null;
        // Built once before the slot loop. It holds the addresses of cached app entries that are
        // currently connected.
        if (eventsToCheck.contains(3)) {
            appsInForegroundOverXSeconds = new ArrayList<>();
            for (MonitorItem entry : appTimersCache.values()) {
                if (entry.isConnected()) {
                    Logger.debug("M", "cms: con: " + entry.getName() + " age " + entry.getAgeSeconds() + "s");
                    appsInForegroundOverXSeconds.add(entry.getAddress());
                }
            }
        }

        // Condition slots 4 to 6 are examined one at a time. Each pass rebuilds the calendar,
        // Wi-Fi and Bluetooth match arrays for the filter a profile holds in that slot.
        for (int entry = 4; entry <= 6; entry++) {

            // Rows stay null for sources with no matcher, or when no calendar filter was found in
            // this slot.
            boolean[][] calendarMatch = new boolean[CalendarSource.count()][];
            if (eventsToCheck.contains(5)) {
                // Without calendar permission, this continue skips the whole slot whenever code 5
                // is among the codes to check. That includes the Wi-Fi, Bluetooth and state
                // matching below.
                if (!helper.hasPermission(Permissions.forCalendar(this)))
                    continue;

                {
                    List<Integer> calProfileIDs = connectivityEvents.get(5);
                    if (calProfileIDs == null) {
                        Logger.error("M", "check calendar match: null calProfileIDs");
                    } else {
                        // ce runs parallel to calProfileIDs. The state loop below reads
                        // calendarMatch[cs][index] by position in connectivityEvents.get(5), so
                        // both loops must walk that list in the same order.
                        CalendarEvent[] ce = new CalendarEvent[calProfileIDs.size()];
                        boolean havCal = false;
                        for (int c = 0; c < ce.length; c++) {
                            ce[c] = null;
                            Profile p = profileManager.getProfile(calProfileIDs.get(c));
                            if (p != null) {
                                if (p.hasCondition(entry)) {
                                    CodeFilter cf = (CodeFilter) p.getCondition(entry);
                                    if (cf.getCode() == 5) {
                                        ce[c] = new CalendarEvent(cf.getStringArg(this, 0), cf.getStringArg(this, 1), cf.getStringArg(this, 2), cf.getIntArg(3).getValue(), 2, cf.getStringArg(this, 4));
                                        havCal = true;
                                    }
                                }
                            }
                        }

                        if (havCal) {
                            for (int cs = 0; cs < calendarMatchers.length; cs++) {
                                if (calendarMatchers[cs] == null)
                                    calendarMatch[cs] = null;
                                else {
                                    try {
                                        calendarMatch[cs] = calendarMatchers[cs].findMatches(this, ce);
                                    } catch (Exception e) {
                                        Logger.debugException("M", "checking current events", e);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            boolean[] wifiScanResultMatch = null;
            if (eventsToCheck.contains(170)) {
                if (connectivityEvents.containsKey(170)) {
                    long pollingSeconds = (userPresent ? getWifiPollInterval() : getLocationPollInterval()) / 1000;
                    // Stale cutoff is twice the poll period less 7 seconds. A 120000 ms interval
                    // gives 120 s, so scan results last seen more than 233 s ago are dropped.
                    long cutoffSeconds = pollingSeconds + (pollingSeconds - 7);
                    // The list is copied, so positions stay fixed for this pass.
                    // wifiScanResultMatch[index] in the state loop is read by position in the live
                    // list for 170, which must keep this order.
                    List<Integer> theseEvents = new ArrayList<>(connectivityEvents.get(170));
                    wifiScanResultMatch = new boolean[theseEvents.size()];
                    List<String> scanResultsToRemove = new ArrayList<>();

                    long currentTimeMillis = System.currentTimeMillis();
                    for (int eventIndex = 0; eventIndex < wifiScanResultMatch.length; eventIndex++) {
                        int profileId = theseEvents.get(eventIndex);

                        Profile profile = profileManager.getProfile(profileId);
                        wifiScanResultMatch[eventIndex] = false;
                        if (profile == null) {
                            Logger.warn("M", "checkMatchStates: wifi: ignoring null profile, id " + profileId);
                        } else {
                            if (profile.hasCondition(entry)) {
                                CodeFilter wifiFilterForProfile = (CodeFilter) profile.getCondition(entry);
                                WifiManager localWifiManager = wifiManager;
                                if (wifiFilterForProfile.getCode() == 170 && localWifiManager != null) {
                                    int currentWifiState = localWifiManager.getWifiState();
                                    // Scan results are consulted only when activeSensorCount is
                                    // non-zero, when the filter does not match on enable, or when
                                    // Wi-Fi is neither enabled nor enabling and sensor 0 is off.
                                    // Otherwise the filter is met without looking at scans.
                                    if (activeSensorCount != 0 || !wifiFilterForProfile.matchesWhenEnabled() || (!isSensorEnabled(0) && currentWifiState != WifiManager.WIFI_STATE_ENABLED
                                            && currentWifiState != WifiManager.WIFI_STATE_ENABLING
                                    )) {
                                        // Stale keys are only collected here and are removed after
                                        // every profile has been checked. The same key may be
                                        // collected more than once. A match breaks out early, so
                                        // entries after it are not pruned in this pass.
                                        for (Map.Entry<String, ScanResult> scanResult : scanResults.entrySet()) {
                                            String key = scanResult.getKey();
                                            Long lastSeenTime = lastSeenTimes.get(key);
                                            if (lastSeenTime == null) {
                                                Logger.debug("M", "checkMatchStates wifi scan no last time");
                                                // A missing time counts as 0, so the entry is always
                                                // too old and gets pruned.
                                                lastSeenTime = 0L;
                                            }
                                            // Integer division truncates. An entry 233.9 s old
                                            // counts as 233 s and is still fresh against a 233 s
                                            // cutoff.
                                            boolean tooOld = (currentTimeMillis - lastSeenTime) / 1000 > cutoffSeconds;
                                            if (tooOld) {
                                                scanResultsToRemove.add(key);
                                                continue;
                                            }
                                            ScanResult sr = scanResult.getValue();
                                            boolean isMatch = true;
                                            String[] enabledScanResult = new String[]{sr.SSID, sr.BSSID, sr.capabilities};
                                            // Args 0 to 2 filter SSID, BSSID and capabilities, in
                                            // that order. An empty arg matches anything.
                                            for (int i = 0; i < 3; i++) {
                                                String wifiFilter = wifiFilterForProfile.getStringArg(this, i);
                                                if (wifiFilter.length() > 0 && !Expr.matches(wifiFilter, enabledScanResult[i])) {
                                                    isMatch = false;
                                                    break;
                                                }
                                            }
                                            if (isMatch && !wifiFilterForProfile.ignoresSignalLevel()) {
                                                // RSSI is scaled to levels 0 to 9 here, so arg 3 is
                                                // compared on that scale, not in dBm.
                                                int level = WifiManager.calculateSignalLevel(sr.level, 10);
                                                int requiredSignalStrength = wifiFilterForProfile.getIntArg(3).getValue();
                                                isMatch = level >= requiredSignalStrength;
                                            }
                                            if (isMatch) {
                                                int requiredFrequency = wifiFilterForProfile.getIntArg(4).getValue();
                                                // Arg 4 set to 0 accepts any band. Otherwise the
                                                // scan frequency, reduced to a band by
                                                // AndroidUtil.frequencyToBand, must equal it.
                                                if (requiredFrequency != 0) {
                                                    int frequency = AndroidUtil.frequencyToBand((float) sr.frequency);
                                                    isMatch = frequency == requiredFrequency;
                                                }
                                            }
                                            if (isMatch) {
                                                wifiScanResultMatch[eventIndex] = true;
                                                break;
                                            }
                                        }
                                    } else {
                                        // Wi-Fi enabled or enabling, or sensor 0 on, is enough for
                                        // a filter that matches when enabled.
                                        wifiScanResultMatch[eventIndex] = true;
                                    }
                                }
                            }
                        }
                    }

                    for (String key : scanResultsToRemove) {
                        scanResults.remove(key);
                        lastSeenTimes.remove(key);
                    }
                }
            }

            boolean[] btConnectionMatch = null;
            if (eventsToCheck.contains(4)) {
                if (connectivityEvents.containsKey(4)) {
                    long pollingSeconds = (userPresent ? getBtPollInterval() : getLocationPollInterval()) / 1000;
                    long cutoffSeconds = pollingSeconds + (pollingSeconds - 7);
                    // The list is not copied here. btConnectionMatch[index] below is read by
                    // position in this same list.
                    List<Integer> theseEvents = connectivityEvents.get(4);
                    btConnectionMatch = new boolean[theseEvents.size()];
                    List<String> btResultsToRemove = new ArrayList<>();

                    long currentTimeMillis = System.currentTimeMillis();
                    BluetoothAdapter localBluetoothAdapter = BluetoothHelper.getAdapter(this);
                    for (int eventIndex = 0; eventIndex < btConnectionMatch.length; eventIndex++) {
                        int profileId = theseEvents.get(eventIndex);
                        Profile profile = profileManager.getProfile(profileId);
                        btConnectionMatch[eventIndex] = false;

                        if (profile == null) {
                            Logger.warn("M", "checkMatchStates: null profile ID " + profileId);
                        } else {
                            if (profile.hasCondition(entry)) {
                                CodeFilter btFilterForProfile = (CodeFilter) profile.getCondition(entry);
                                if (btFilterForProfile.getCode() == 4) {
                                    int currentBTState = localBluetoothAdapter.getState();
                                    // An enabled adapter can satisfy a match-when-enabled filter
                                    // only at btSearchStage 0. At other stages the device list is
                                    // always checked.
                                    if (btSearchStage == 0) {
                                        if (btFilterForProfile.matchesWhenEnabled()) {
                                            if (isSensorEnabled(1)
                                                    || currentBTState == BluetoothAdapter.STATE_ON
                                                    || currentBTState == BluetoothAdapter.STATE_TURNING_ON
                                            ) {
                                                btConnectionMatch[eventIndex] = true;
                                                // Skips the device loop, so no stale devices are
                                                // pruned for this profile.
                                                continue;
                                            }
                                        }
                                    }
                                    for (Map.Entry<String, MonitorItem> btResult : activeMonitors.entrySet()) {
                                        String key = btResult.getKey();
                                        MonitorItem value = btResult.getValue();
                                        if (key == null || value == null) continue;

                                        // Devices older than the cutoff never count as a match.
                                        // They are removed only after all profiles have been
                                        // checked.
                                        boolean tooOld = (currentTimeMillis - value.getLastSeenTime()) / 1000 > cutoffSeconds;
                                        if (tooOld) {
                                            btResultsToRemove.add(key);
                                        } else {
                                            if (btFilterForProfile.matchesDevice(this, value)) {
                                                btConnectionMatch[eventIndex] = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    for (String key : btResultsToRemove) activeMonitors.remove(key);
                }
            }

            for (Integer evt : eventsToCheck) {
                if (hasStateMapping(evt)) {
                    List<Integer> ids = connectivityEvents.get(evt);
                    for (int index = 0; index < ids.size(); index++) {
                        Profile profile = profileManager.getProfile(ids.get(index));
                        if (profile == null) {
                            Logger.warn("M", "checkMatchStates: null profile ID " + index);
                            continue;
                        }

                        if (profile.hasCondition(entry)) {
                            CodeFilter codeFilter = (CodeFilter) profile.getCondition(entry);
                            // A profile listed under evt may hold a different code in this slot.
                            // Only the filter whose code equals evt is evaluated.
                            if (codeFilter.getCode() != evt) continue;

                            // Variables are substituted into the filter args before matching. A
                            // null bundle leaves the args as they are.
                            Bundle vars = BundleBuilder.build(profileManager, this, profile, codeFilter.getStateKey(), "checkMatchStates");
                            if (vars != null) {
                                codeFilter.applyVariables(codeFilter.getArgs(), vars);
                            }

                            String[] lookupValues = null, lookupParameters = null, lookupRows = null, lookupResults = null;

                            // When isContextActive(evt) holds, every lookup array stays null and
                            // the filter receives nulls.
                            if (!isContextActive(evt))
                            {
                                switch (evt) {
                                    case 7: {
                                        // An empty currentText yields an empty array, not an array
                                        // holding one empty string.
                                        lookupValues = currentText.length() > 0 ? new String[]{currentText} : new String[0];
                                        break;
                                    }
                                    case 12: {
                                        lookupValues = getLookupRow(37);
                                        break;
                                    }
                                    case 10: {
                                        lookupValues = getLookupRow(9);
                                        lookupParameters = getLookupRow(10);
                                        lookupRows = getLookupRow(33);
                                        lookupResults = getLookupRow(40);
                                        break;
                                    }
                                    case 14: {
                                        lookupValues = getLookupRow(43);
                                        break;
                                    }
                                    case 16: {
                                        lookupValues = getLookupRow(47);
                                        break;
                                    }
                                    case 2: {
                                        lookupValues = getLookupRow(32);
                                        break;
                                    }
                                    case 40: {
                                        lookupValues = getLookupRow(20);
                                        lookupParameters = getLookupRow(30);
                                        break;
                                    }
                                    case 30: {
                                        lookupValues = getLookupRow(3);
                                        lookupParameters = getLookupRow(2);
                                        break;
                                    }
                                    case 80: {
                                        lookupValues = getLookupRow(6);
                                        lookupParameters = getLookupRow(7);
                                        lookupRows = getLookupRow(36);
                                        break;
                                    }
                                    case 100: {
                                        lookupValues = getLookupRow(5);
                                        break;
                                    }
                                    case 50: {
                                        lookupValues = getLookupRow(8);
                                        break;
                                    }
                                    case 123: {
                                        lookupValues = getLookupRow(27);
                                        break;
                                    }
                                    case 3: {
                                        lookupValues = AndroidUtil.toArray(appsInForegroundOverXSeconds);
                                        break;
                                    }
                                    case 4: {
                                        // Index is the position in connectivityEvents.get(4),
                                        // matching btConnectionMatch as built above for the same
                                        // slot.
                                        lookupValues = new String[]{Boolean.toString(btConnectionMatch[index]),};
                                        break;
                                    }
                                    case 110: {
                                        lookupValues = getLookupRow(1);
                                        break;
                                    }
                                    case 185: {
                                        lookupValues = getLookupRow(38);
                                        break;
                                    }
                                    case 5: {
                                        boolean match = false;
                                        for (int cs = 0; cs < CalendarSource.count(); cs++) {
                                            // A source with no matcher, or whose findMatches
                                            // threw, left a null row and counts as no match. One
                                            // matching source is enough.
                                            if (match || (calendarMatch[cs] != null && calendarMatch[cs][index]))
                                                match = true;
                                        }
                                        lookupValues = new String[]{String.valueOf(match)};
                                        break;
                                    }
                                    case 170: {
                                        // Relies on index following the same order as the list for
                                        // 170 that built wifiScanResultMatch.
                                        lookupValues = new String[]{Boolean.toString(wifiScanResultMatch[index]),};
                                        break;
                                    }
                                    case 150: {
                                        lookupValues = getLookupRow(4);
                                        break;
                                    }
                                    case 147: {
                                        // While gpsRetryTime still holds its initial -2,
                                        // checkMonitorState runs before the activeProfiles lists
                                        // are read.
                                        if (gpsRetryTime == -2) {
                                            checkMonitorState(false, "checkMatchStates");
                                        }
                                        lookupValues = AndroidUtil.toArray(activeProfilesA);
                                        lookupParameters = AndroidUtil.toArray(activeProfilesB);
                                        lookupRows = AndroidUtil.toArray(activeProfilesC);
                                        break;
                                    }
                                    case 120: {
                                        lookupValues = getLookupRow(19);
                                        break;
                                    }
                                    case 145: {
                                        lookupValues = getLookupRow(22);
                                        break;
                                    }
                                    case 161: {
                                        lookupValues = getLookupRow(39);
                                        break;
                                    }
                                    case 141: {
                                        lookupValues = getLookupRow(46);
                                        break;
                                    }
                                    case 154: {
                                        lookupValues = getLookupRow(42);
                                        break;
                                    }
                                    case 175: {
                                        lookupValues = getLookupRow(34);
                                        break;
                                    }
                                    case 180: {
                                        lookupValues = getLookupRow(35);
                                        break;
                                    }
                                    case 182: {
                                        lookupValues = getLookupRow(45);
                                        break;
                                    }
                                    case 103: {
                                        lookupValues = getLookupRow(24);
                                        break;
                                    }
                                    case 125: {
                                        lookupValues = getLookupRow(23);
                                        break;
                                    }
                                    case 140: {
                                        lookupValues = getLookupRow(11);
                                        break;
                                    }
                                    case 107: {
                                        lookupValues = getLookupRow(21);
                                        break;
                                    }
                                    case 122: {
                                        lookupValues = getLookupRow(26);
                                        break;
                                    }
                                    case 160: {
                                        lookupValues = getLookupRow(12);
                                        break;
                                    }
                                    case 104: {
                                        lookupValues = getLookupRow(25);
                                        break;
                                    }
                                    case 195: {
                                        lookupValues = getLookupRow(41);
                                        break;
                                    }
                                    case 142: {
                                        lookupValues = getLookupRow(28);
                                        break;
                                    }
                                    case 143: {
                                        lookupValues = getLookupRow(29);
                                        break;
                                    }
                                    case 135: {
                                        lookupValues = getLookupRow(44);
                                        break;
                                    }
                                    case 136: {
                                        lookupValues = getLookupRow(50);
                                        break;
                                    }
                                    case 148: {
                                        lookupValues = getLookupRow(48);
                                        break;
                                    }
                                    case 149: {
                                        lookupValues = getLookupRow(49);
                                        break;
                                    }
                                    case 105: {
                                        // Positions in this array are what the filter sees. 17
                                        // comes before 16 and must stay there.
                                        lookupValues =
                                                new String[]
                                                        {
                                                                getLookupValue(13, 0),
                                                                getLookupValue(14, 0),
                                                                getLookupValue(15, 0),
                                                                getLookupValue(17, 0),
                                                                getLookupValue(16, 0),
                                                                getLookupValue(18, 0),
                                                        };
                                        break;
                                    }
                                    case 106: {
                                        lookupValues = getLookupRow(31);
                                        break;
                                    }
                                    case 186: {
                                        lookupValues = helper.getStateValues(codeFilter);
                                        break;
                                    }
                                    default:
                                        // Codes known to StateRegistry fall through without a log,
                                        // and their lookup arrays stay null.
                                        if (!com.fenvolia.taskerm.state.StateRegistry.isKnown(evt))
                                            Logger.error("M", "checkMatchStates: unknown code: " + evt);
                                }
                            }

                            // Nothing is matched or marked while VariableUtil.isEnabled(this) is
                            // false.
                            if (VariableUtil.isEnabled(this)) {
                                if (codeFilter.matches(this, lookupValues, lookupParameters, lookupRows, lookupResults, vars)) {
                                    // This is a Set, so a profile matched in several slots is
                                    // handled once.
                                    matchedProfiles.add(profile.getId());
                                    setProfileMatched(profile.getId(), codeFilter, "checkMatchStates");
                                }
                            }
                        }
                    }
                }
            }
        }

        // handleChangedProfiles is called only when updateOnChanges is set and at least one
        // profile matched.
        if (updateOnChanges) {
            if (matchedProfiles.size() > 0) {
                handleChangedProfiles(matchedProfiles, null, "checkMatchStates");
            }
        }
    }

    private void checkBTConnectionsViaProxy() {
        if (!helper.hasPermission(Permissions.forBluetooth(this))) {
            return;
        }
        BluetoothHelper.getAdapter(this);
        BluetoothAdapter bluetoothAdapter = BluetoothHelper.getAdapter(this);
        // headset, A2DP and health profiles
        for (int profileType : new int[]{1, 2, 3}) {
            // 2: connected
            if (bluetoothAdapter.getProfileConnectionState(profileType) == 2) {
                try {
                    // One listener is created and reused for every profile type. Each device a
                    // proxy reports as connected is passed to handleBluetoothDevice.
                    if (bluetoothProfileListener == null) {
                        bluetoothProfileListener = new BluetoothProfile.ServiceListener() {
                            @Override
                            public void onServiceConnected(int profileType, BluetoothProfile profile) {
                                for (BluetoothDevice device : profile.getConnectedDevices()) {
                                    MonitorService.this.handleBluetoothDevice(MonitorService.this, device, true, "onServiceConnected", false);
                                }
                            }

                            @Override
                            public void onServiceDisconnected(int profileType) {}
                        };
                    }
                    // The proxy connects asynchronously, so devices arrive later through
                    // onServiceConnected, not from this call.
                    bluetoothAdapter.getProfileProxy(this, bluetoothProfileListener, profileType);
                } catch (Exception e) {
                    Logger.logThrowable("M", "checkBTConnectionsViaProxy", e);
                }
            }
        }
    }

    /**
     * Nothing runs when no codes are registered. The record calls here pass false as their last
     * argument. checkStatesExcept runs last so it works on the values recorded above.
     */
    private void checkAllStates(boolean isEnabled, int[] eventsToCheck) {
        if (!connectivityEvents.isEmpty())
        {
            startDelayedCheck(false, 0L);

            // The Bluetooth proxy check is skipped when code 3 is among eventsToCheck.
            if (usesBluetooth() && AndroidUtil.indexOf(3, eventsToCheck) == -1)
                checkBTConnectionsViaProxy();

            if (hasStateMapping(154)) {
                recordState(42, SystemServices.readState(this), false);
            }

            // Skipped when code 7 is among eventsToCheck.
            if (hasStateMapping(7) && AndroidUtil.indexOf(7, eventsToCheck) == -1) {
                setKeepWifiOn(CellIdExtractor.getCurrent(this));
            }

            if (hasStateMapping(100)) {
                // Any non-zero airplane mode setting counts as on.
                recordBoolState(5, AndroidUtil.getGlobalSetting(contentResolver, Settings.Global.AIRPLANE_MODE_ON) != 0, false);
            }

            if (hasStateMapping(123)) {
                recordBoolState(27, checkPermission(this), false);
            }

            if (hasStateMapping(2)) {
                // Only STATE_ON counts, so an adapter that is still turning on is recorded as off.
                recordBoolState(32, BluetoothHelper.getAdapter(this).getState() == BluetoothAdapter.STATE_ON, false);
            }

            if (hasStateMapping(14)) {
                checkPowerSaveState(false);
            }

            if (hasStateMapping(16)) {
                checkDeviceIdleState(false);
            }

            if (hasStateMapping(135)) {
                checkSyncState(false);
            }

            if (hasStateMapping(195)) {
                checkPenState(false);
            }

            if (hasStateMapping(122)) {
                recordBoolState(26, AndroidUtil.readBooleanState(this), false);
            }

            if (hasStateMapping(40) && helper.hasPermission(Permissions.forPhone(this))) {
                TelephonyManager telephonyManager = (TelephonyManager) SystemServices.getService(this, Context.TELEPHONY_SERVICE, "M", "rms");
                if (telephonyManager != null) {
                    // Idle clears both 20 and 30. Off-hook has no case and leaves them as they
                    // are.
                    switch (telephonyManager.getCallState()) {
                        case TelephonyManager.CALL_STATE_IDLE:
                            recordState(20, "", false);
                            recordState(30, "", false);
                            break;
                        case TelephonyManager.CALL_STATE_RINGING:
                            // keep an already known non-empty value
                            if (!hasCachedList(20) || TextUtils.isEmpty(getLookupValue(20, 0))) {
                                recordState(20, "x", false);
                            }
                    }
                }
            }

            if (hasStateMapping(107)) {
                checkWifiSetting(false);
            }

            if (hasStateMapping(120) && AndroidUtil.indexOf(120, eventsToCheck) == -1) {
                // -1 is recorded for 19 unless code 120 is among eventsToCheck.
                recordIntState(19, -1, false);
            }

            if (hasStateMapping(80)) {
                // A sticky intent is the last broadcast sent. Null means none has been sent yet,
                // and nothing is recorded.
                Intent dockEventIntent = helper.getStickyIntent(new IntentFilter(Intent.ACTION_DOCK_EVENT));
                if (dockEventIntent != null) {
                    Bundle extras = dockEventIntent.getExtras();
                    handleDockEvent(extras, false);
                }
            }

            // Network checks are gated on isStateActive, not hasStateMapping.
            if (isStateActive(110) || isStateActive(160) || isStateActive(161) || isStateActive(136)) {
                checkNetworkStates(false);
            }

            if (hasStateMapping(148)) {
                IntentFilter intentFilter = new IntentFilter("com.samsung.pen.INSERT");
                Intent penInsertIntent = helper.getStickyIntent(intentFilter);
                if (penInsertIntent != null) {
                    Bundle extras = penInsertIntent.getExtras();
                    handlePenInsertUpdate(extras, false);
                }
            }

            if (hasStateMapping(30)) {
                Intent headsetIntent = helper.getStickyIntent(new IntentFilter(Intent.ACTION_HEADSET_PLUG));
                if (headsetIntent != null) {
                    Bundle extras = headsetIntent.getExtras();
                    handleHeadsetEvent(extras, false);
                }
            }

            if (hasStateMapping(50)) {
                handleKeyboardState(false);
            }

            if (hasStateMapping(140) || hasStateMapping(141) || hasStateMapping(10)) {
                // Null extras are passed, so handlePowerEvent gets no battery bundle from here.
                handlePowerEvent((Bundle) null, false);
            }

            checkStatesExcept(-1, eventsToCheck, isEnabled);
        }
    }

    /**
     * Only AC, USB and wireless count as charging. Any other plugged value, or no battery
     * broadcast at all, gives false.
     */
    private boolean isCharging() {
        boolean noCharger = true;
        Bundle extras = getBatteryExtras();
        if (extras != null) {
            int plugged = getBatteryPlugged(extras);
            if (plugged == BatteryManager.BATTERY_PLUGGED_AC
                    || plugged == BatteryManager.BATTERY_PLUGGED_USB
                    || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS)
            {
                noCharger = false;
            }
        }
        return !noCharger;
    }

    private Bundle getBatteryExtras() {
        Bundle result = null;
        Intent batteryIntent = helper.getStickyIntent(new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryIntent != null) result = batteryIntent.getExtras();
        return result;
    }

    /**
     * results lines up with codes by index. A slot left null means that network type was not
     * connected, and null is passed for its code.
     */
    public void checkNetworkStates(boolean handleChanges) {
        int[] codes = {12 /* wifi */, 1 /* mobile */, 39 /* ethernet */, 50 /* vpn */};
        String[][] results = new String[codes.length][];

        ConnectivityManager connectivityManager = (ConnectivityManager) SystemServices.getService(this, Context.CONNECTIVITY_SERVICE, "M", "hnce");
        if (connectivityManager != null) {

            NetworkEntry[] activeNetworks;
            if (NetworkEntry.isMultiNetworkSupported()) {
                activeNetworks = NetworkEntry.getAll(connectivityManager);
            } else {
                activeNetworks = new NetworkEntry[1];
                activeNetworks[0] = new NetworkEntry();
                // Without multi-network support only the active network is seen, and it is marked
                // active.
                activeNetworks[0].networkInfo = connectivityManager.getActiveNetworkInfo();
                activeNetworks[0].active = true;
            }

            // If several networks share a type, the last one in the array overwrites the earlier
            // result.
            for (NetworkEntry entry : activeNetworks) {
                NetworkInfo networkInfo = entry.networkInfo;
                if (networkInfo == null) continue;

                if (networkInfo.isConnected()) {
                    int majorType = networkInfo.getType();
                    switch (majorType) {
                        case ConnectivityManager.TYPE_MOBILE:
                            if (hasStateMapping(110)) {
                                Logger.debug("M", "mobile net connection, major type: " + majorType);
                                // The mobile slot is filled only when 110 is mapped.
                                results[1] = new String[]{String.valueOf(entry.active), String.valueOf(getMobileNetworkType())};
                            }
                            break;
                        case ConnectivityManager.TYPE_WIMAX:
                            Logger.debug("M", "wimax net connection, major type: " + majorType);
                            // WiMAX fills the mobile slot, index 1, regardless of mapping, and
                            // reports network type 4.
                            results[1] = new String[]{String.valueOf(entry.active), String.valueOf(4)};
                            break;
                        case ConnectivityManager.TYPE_WIFI:
                            Logger.debug("M", "wifi connection, major type: " + majorType);
                            if (wifiManager != null) {
                                WifiInfo wifiInfo = wifiManager.getConnectionInfo();

                                if (wifiInfo == null) {
                                    Logger.warn("M", "no wifi connection info");
                                } else {
                                    results[0] = new String[]{
                                            String.valueOf(entry.active),
                                            wifiInfo.getSSID(),
                                            wifiInfo.getBSSID(),
                                            AndroidUtil.formatIpAddress(wifiInfo.getIpAddress())
                                    };
                                }
                            }
                            break;
                        case ConnectivityManager.TYPE_ETHERNET:
                            Logger.debug("M", "ethernet connection, major type: " + majorType);
                            results[2] = new String[]{String.valueOf(entry.active)};
                            break;
                        case ConnectivityManager.TYPE_VPN:
                            Logger.debug("M", "VPN connection, major type: " + majorType);
                            results[3] = new String[]{String.valueOf(entry.active)};
                            break;
                    }
                }
            }

            for (int i = 0; i < codes.length; i++) {
                int code = codes[i];
                // A code is recorded only when hasStateMapping(eventIntervals[code]) holds.
                if (hasStateMapping(eventIntervals[code])) {
                    recordStateStrings(code, results[i], handleChanges);
                }
            }
        }
    }
}
