package net.ixletro.android.taskerm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.fenvolia.taskerm.event.EventHandler;
import com.fenvolia.taskerm.helper.HelperMonitorService;
import com.fenvolia.taskerm.state.StateBundle;
import com.fenvolia.taskerm.state.StateDef;
import com.fenvolia.taskerm.state.StateHandler;
import com.fenvolia.taskerm.state.StateLevel;
import com.fenvolia.taskerm.tracking.ChangeFilter;
import com.fenvolia.taskerm.tracking.ChangeTracker;
import com.fenvolia.taskerm.util.BundleBuilder;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MonitorService extends MyService {

    private static long lastCheckTime;

    /**
     * monitorEnabled is sized from logTags, and updateFlags writes indices up to 26. logTags
     * therefore needs at least 27 entries, or those writes throw.
     */
    private static final int monitorCount = logTags.length;

    /**
     * The order is fixed. updateFlags and logNeededMonitors index these names by position, 0 to 8.
     */
    private static final String[] flagNames = { "WIFI-EN", "BT-EN", "BT-PAIR", "BT-LE-PAIR", "BT-UNKNOWN", "BT-LE-UNKNOWN", "APP-SERV", "APP-FORE", "MEDIA-HELD" };

    /**
     * Static and keyed by device address. It is written from the helper executor, hence the
     * concurrent map.
     */
    private static Map<String, MonitorItem> activeMonitors = new ConcurrentHashMap<String, MonitorItem>();
    private static Map<Integer, Long> lastEventTimes = new ConcurrentHashMap<Integer, Long>();

    private int cellCheckCount;
    private int accessTypes;

    private long btScanStartTime;
    private long btScanDeadline;

    public Map<Integer, List<Integer>> profileIdsByType;
    private Map<Integer, GestureTracker> calendarProfiles;

    private Map<Integer, EventQueueEntry> accelerationMonitors;

    private HashMap<Integer,List<CodeFilter>> codeFilters;

    private long cooldownEndTime;

    private final boolean[] monitorEnabled = new boolean[monitorCount];

    private ClipboardManager.OnPrimaryClipChangedListener clipboardListener = null;

    private PhoneStateListenerCommon phoneStateListener = null ;

    private boolean cellListening = false;
    private boolean flagsUpdated = false;

    private int networkRequestCount = 0;

    private BroadcastReceiver btReceiver = null ;

    private int btSearchStage = 0 ;

    private boolean[] neededFlags = new boolean[flagNames.length] ;

    private AlarmManager alarmManager = null ;

    public AppData profileManager = null;

    private PendingIntent cooldownIntent = null;

    public HelperMonitorService helper = new HelperMonitorService(this);

    private static class CallLogHandler extends Handler {
        /**
         * A weak reference, so a pending message does not keep the service alive.
         */
        WeakReference<MonitorService> serviceRef;

        CallLogHandler(MonitorService service) {
            serviceRef = new WeakReference<MonitorService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the service has been collected, this is null. The calls below then throw, and the
            // exception is logged instead of propagating.
            MonitorService service = serviceRef.get();

            try {
                service.recordIncomingCall(true);
                service.recordOutgoingCall(true);

                CalendarReceiverUtil.logEvent(service.getApplicationContext(), "CallLogObserver");
            } catch (NullPointerException e) {
                Logger.logError("M", "callLogObserver", e);
            }
        }
    }

    /**
     * Scan results are handled on the helper executor, not on the caller's thread.
     */
    public c.a.b_2 queueScanResult(BluetoothDevice device, int deviceType, String from) {
        return helper.submit(helper.getExecutor(), () -> handleScanResult(device, from, deviceType));
    }

    private void handleScanResult(BluetoothDevice device, String from, int deviceType) {
        long scanEndTime = System.currentTimeMillis();

        // Stays 1 when no detector is available, so the scan's default type is only applied when
        // detection returns 0.
        int classification = 1;

        if(FeatureFlags.btDetector.isAvailable()) {
            classification = FeatureFlags.btDetector.detectType(device);
        }

        Logger.log("M", from + ": result: " + device.getName() + ", " + device.getAddress() +
                " defaultType: " + deviceType + " detectedType " + classification);

        networkRequestCount++;
        btScanDeadline = scanEndTime;

        Logger.log("M", "got scan result after : " + (scanEndTime - btScanStartTime) + "ms");

        String address = device.getAddress();
        // A known address only refreshes its last-seen time. A new one is added once.
        if(activeMonitors.containsKey(address)) {
            MonitorItem monitor = activeMonitors.get(address);
            monitor.updateLastSeen(scanEndTime);
        } else {
            MonitorItem monitor = new MonitorItem(device, false);
            if(classification == 0) {
                // type could not be detected, so fall back to the default type of this scan
                Logger.log("M", "handleScanResult: correcting unknown device type to default " + deviceType);
                monitor.setDefaultType(deviceType);
            }
            activeMonitors.put(address, monitor);
        }

        // Code 4 matches the Bluetooth condition filters collected in updateFlags.
        checkState(4, true);

        // Scanning stops only once every collected code-4 filter has reported since this scan
        // began.
        if(allStatesChecked(4, btScanStartTime)) {
            stopBtScan(true);
        }
    }

    private boolean allStatesChecked(int accessType, long btScanStartTime) {
        List<CodeFilter> filters = codeFilters.get(accessType);
        if (filters != null) {
            // Iterates over a snapshot, because collectStateResults can append to the shared list
            // while a scan result is being handled on the executor thread.
            List<CodeFilter> filtersCopy = new CopyOnWriteArrayList<CodeFilter>(filters);
            int matched = 0;
            for (ResultFilter filter : filtersCopy) {
                // Strictly later than the scan start, so a filter last seen at the exact start
                // time does not count.
                if (filter.getLastSeen() > btScanStartTime) {
                    matched++;
                }
            }

            // An empty list gives 0 >= 0 and so counts as all checked, but a missing list returns
            // false. With three filters, two of them seen after the scan started, 2 < 3 keeps the
            // scan running.
            if (matched >= filtersCopy.size()) {
                Logger.log("M", "allStatesChecked: for code " + accessType + ": results matched " + matched + " contexts");

                return true;
            }
        }
        return false;
    }

    private void registerBtReceiver() {
        if (btReceiver == null) {
            btReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();

                    if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
                        Logger.log("M", "BT discovery started");
                    } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                        Logger.log("M", "BT discovery finished");

                        // The end of discovery starts pings only in search stage 2.
                        if (btSearchStage == 2) tryBtPings();
                    } else if (action.equals(BluetoothDevice.ACTION_FOUND) ||
                            action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                        BluetoothDevice foundDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                        Logger.log("M", action + " for " + foundDevice);

                        // Found and connected devices are passed with default type 0.
                        helper.postScan(queueScanResult(foundDevice, 0, "scanResultReceiver," + action));
                    }
                }
            };

            IntentFilter iFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
            iFilter.addAction(BluetoothDevice.ACTION_FOUND);
            iFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            iFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            // Registered only once. Callbacks run on the executor's handler, the same thread that
            // handles scan results.
            iFilter.setPriority(-999);
            registerReceiver(btReceiver, iFilter, null, helper.getExecutor().getHandler());
        }
    }

    /**
     * Resets monitors, flags, trackers and collected filters to their empty state before a
     * rebuild.
     */
    private void clearFlags(String from) {
        Logger.log("M", "clear flags (" + from + "): " + Thread.currentThread().getName());

        Arrays.fill(monitorEnabled, false);

        StateHandler.getInstance().clear();

        EventHandler.getInstance().clear();

        for (Map.Entry<Integer, GestureTracker> profile : calendarProfiles.entrySet())
            profile.getValue().setActive(false);

        for (Map.Entry<Integer, EventQueueEntry> monitored : accelerationMonitors.entrySet())
            monitored.getValue().setTriggered(false);

        // Emptied so that collectStateResults builds the lists anew on each update.
        codeFilters.clear();

        Arrays.fill(neededFlags, false);
        cellCheckCount = 0;
        accessTypes = 0;
        flagsUpdated = false;
    }

    private void updateFlags(String from) {
        Logger.log("M", "update flags (" + from + "): " + Thread.currentThread().getName());

        boolean[] neededMon = new boolean[monitorEnabled.length];
        boolean[] neededFlags = new boolean[flagNames.length];
        HashSet<ChangeTracker> activeFilters = new HashSet<ChangeTracker>();

        // The id iterator is taken before clearFlags. Every monitor and flag below is rebuilt from
        // scratch.
        Iterator<Integer> profiles = profileManager.getIds().iterator();

        // After this, monitorEnabled and the flag fields are only ever set to true, so each
        // profile's needs are ORed together.
        clearFlags(from + ":updateFlags");

        // MAX_VALUE means no active profile gave a run time. No cooldown is scheduled then.
        long closestTmpEventTime = Long.MAX_VALUE;
        while (profiles.hasNext()) {
            int profileId = profiles.next();
            Profile profile = profileManager.getProfile(profileId);

            Bundle bundle = BundleBuilder.build(profileManager, MonitorService.this, profile, null, "updateFlags:"+from);
            // Active, unpaused profiles enable no monitors. They only feed the earliest next run
            // time used for the cooldown alarm.
            if (checkActive(profile) && !profile.isPaused()) {

            	long profileNextRunTime = profile.getNextRunTime(lastEventTimes.get(profileId));
            	closestTmpEventTime = profileNextRunTime < closestTmpEventTime ? profileNextRunTime : closestTmpEventTime;
            } else if (profile.hasConditions()) {
                // for each item, turn on the monitors it requires

                Arrays.fill(neededMon, false);
                // These are per-profile scratch arrays. This local neededFlags shadows the field,
                // which is merged at the end of the profile.
                Arrays.fill(neededFlags, false);

                // The blocks below run in a fixed order, from Level15 down to Level3. When a later
                // item has changed, it wipes the monitors and flags that earlier blocks asked for,
                // so later blocks win. Reordering them changes which monitors a profile keeps.
                StateBundle stateReportedStates = new StateBundle();

                for (int prio = 4; prio <= 6; prio++) {
                    if (profile.hasItem(prio)) {
                        CodeFilter filter = (CodeFilter) profile.getItem(prio);
                        switch (filter.getCode()) {
                            case 105:
                                if (filter.getArg(2).isTrue()) {
                                    boolean shakeMatched = BundleBuilder.isMatch(profile, filter);

                                    if (shakeMatched)
                                        neededMon[8] = true;
                                    else
                                        neededMon[8] = false;
                                }
                                if (!filter.isUnchanged())
                                    stateReportedStates.add(StateLevel.Level15);

                                break;
                        }
                    }
                }

                if (profile.hasItem(1)) {
                    AlarmHelper alarm = (AlarmHelper) profile.getItem(1);
                    if (alarm.check(MonitorService.this, bundle)) {
                        neededMon[4] = true;
                        if (!alarm.isUnchanged()) {
                            stateReportedStates.add(StateLevel.Level14);
                        }
                    }
                }

                for (int prio = 4; prio <= 6; prio++) {
                    if (profile.hasItem(prio)) {
                        CodeFilter filter = (CodeFilter) profile.getItem(prio);
                        int monIndex = -1;
                        switch (filter.getCode()) {
                            case 125 : monIndex = 12; break;
                            case 103 : monIndex = 13; break;
                            case 180 : monIndex = 19; break;
                            case 185 : monIndex = 21; break;
                            case 104 : monIndex = 16; break;
                            case 182 : monIndex = 24; break;
                            case 106 : monIndex = 17; break;
                            case 147 : monIndex = 14; break;
                            case 120 : monIndex = 0; break;
                            case 186 : monIndex = 25; break;
                        }
                        if (monIndex != -1) {
                            neededMon[monIndex] = true;

                            if (!filter.isUnchanged()) {
                                // Order matters here. When the changed item matches one entry,
                                // every entry after it is cleared. For example, monIndex 16 clears
                                // 24, 17, 13 and 0, while 14 clears all eight others.
                                int[] detectionEnablers = {14, 19, 21, 12, 16, 24, 17, 13, 0};

                                // disable the enablers listed after the matched one
                                boolean remove = false;
                                for (int eMI : detectionEnablers) {
                                    if (eMI == monIndex)
                                        remove = true;
                                    else if (remove) {
                                        neededMon[eMI] = false;
                                    }
                                }

                                stateReportedStates.add(StateLevel.Level13);
                            }
                        }
                    }
                }

                int neededAccessTypes = 0;
                if (profile.hasItem(7)) {
                    Action action = (Action) profile.getItem(7);
                    switch (action.getCode()) {
                        case 309: {
                            neededMon[22] = true;
                            // While auto-set is pending, a MIN_VALUE in slot 3 is replaced with 0.
                            if (profile.isAutoSetPending()) {
                                if (profile.getInt(3) == Integer.MIN_VALUE) {
                                    profile.setInt(3, 0);
                                }
                            }
                            break;
                        }
                        case 3000 : {
                            neededMon[0] = true;

                            GestureTracker tracker = calendarProfiles.get(profileId);
                            if(tracker != null) {
                                tracker.setActive(true);
                            }
                        } break;
                        case 3001 :
                        {
                            neededMon[15]  = true;

                            EventQueueEntry tracker = accelerationMonitors.get(profileId);

                            if(tracker == null)
                                Logger.warn("M", "updateFlags: no shake data profile ID " + profileId);
                            else
                                tracker.setTriggered(true);

                        } break;

                        default: {
                            // The category test comes first, so a code in category 30 takes
                            // monitor 7 even if it also matches a code below.
                            if (ActionCodes.getCategory(action.getCode()) == 30)
                                neededMon[7] = true;
                            else if(action.getCode() == 2075) {
                                neededMon[25] = true;
                            } else if(action.getCode() == 2098) {
                                neededMon[26] = true;
                            } else if(action.getCode() == 2003) {
                                neededMon[9] = true;
                            } else if(action.getCode() == 7) {
                                neededMon[14] =  true;
                            } else {
                                // Only action codes without a dedicated monitor contribute an
                                // access type.
                                neededAccessTypes = ActionCodes.getAccessType(action);
                            }
                            break;
                        }
                    }
                }

                if (profile.hasItem(3)) {
                    LatLong latLong = (LatLong) profile.getItem(3);
                    if (latLong.isInRange()) {
                        if (!latLong.isUnchanged()) {
                            Arrays.fill(neededMon, false);
                            stateReportedStates.add(StateLevel.Level12);
                        }
                        neededMon[1] = true;
                    }
                }

                for (int prio = 4; prio <= 6; prio++) {
                    if (profile.hasItem(prio)) {
                        CodeFilter filter = (CodeFilter) profile.getItem(prio);
                        if (filter.getCode() == 170) {
                            if (!filter.isUnchanged()) {
                                Arrays.fill(neededMon, false);
                                stateReportedStates.add(StateLevel.Level11);
                            }
                            if (filter.getArg(5).isTrue())
                                neededFlags[0] = true;
                            neededMon[3] = true;
                        }
                    }
                }

                if (profile.hasItem(3)) {
                    LatLong latLong = (LatLong) profile.getItem(3);
                    if (latLong.isOutOfRange()) {
                        if (!latLong.isUnchanged() && !latLong.isInRange()) {
                            Arrays.fill(neededMon, false);
                            Arrays.fill(neededFlags, false);
                            stateReportedStates.add(StateLevel.Level10);
                        }
                        // A range monitor still requested by the in-range block also keeps the
                        // out-of-range monitor on.
                        if (!latLong.isInRange() || neededMon[1])
                            neededMon[2] = true;
                    }
                }

                for (int prio = 4; prio <= 6; prio++) {
                    if (profile.hasItem(prio)) {
                        CodeFilter filter = (CodeFilter) profile.getItem(prio);
                        if (filter.getCode() == 4) {
                            if (!filter.isUnchanged()) {
                                Arrays.fill(neededMon, false);
                                Arrays.fill(neededFlags, false);
                                stateReportedStates.add(StateLevel.Level9);
                            }

                            if (filter.getArg(6).isTrue())
                                neededFlags[1] = true;
                            boolean s = filter.getArg(3).isTrue();
                            boolean l = filter.getArg(4).isTrue();
                            if (s)
                                neededFlags[2] = true;
                            if (l)
                                neededFlags[3] = true;
                            if (filter.getArg(5).isTrue()) {
                                if (s)
                                    neededFlags[4] = true;
                                if (l)
                                    neededFlags[5] = true;
                            }
                            neededMon[20] = true;
                        }
                    }
                }

                if (profile.hasItem(0)) {
                    Features ft = (Features) profile.getItem(0);
                    if (!ft.isUnchanged()) {
                        Arrays.fill(neededMon, false);
                        Arrays.fill(neededFlags, false);
                        stateReportedStates.add(StateLevel.Level8);
                    }

                    // Assigned rather than ORed, so APP-SERV and APP-FORE reflect only this item.
                    // A later wipe clears them again.
                    neededFlags[6] = ft.isAllowed();
                    neededFlags[7] = ft.isForced();

                    if (ft.isForced()) {
                        // A forced item adds access bit 0x20 even when monitor 5 stays off.
                        neededAccessTypes |= 0x20;

                        if (Features.isEnabledFor(MonitorService.this))
                            neededMon[5] = true;
                    }

                    if (ft.isAllowed())
                        neededMon[5] = true;
                }

                int neededCellCheckCount = 0;
                for (int prio = 4; prio <= 6; prio++) {
                    if (profile.hasItem(prio)) {
                        CodeFilter filter = (CodeFilter) profile.getItem(prio);
                        if (filter.getCode() == 7) {
                            if (!filter.isUnchanged()) {
                                Arrays.fill(neededMon, false);
                                Arrays.fill(neededFlags, false);
                                stateReportedStates.add(StateLevel.Level7);
                            }
                            // Bit 1 is always set. Bit 0x400 is added with the newer phone-state
                            // API, otherwise bit 0x10.
                            neededCellCheckCount |= 1;
                            if (PhoneStateListenerCommon.wantAndHaveNewAPI(MonitorService.this))
                                neededCellCheckCount |= 0x400;
                            else
                                neededCellCheckCount |= 0x10;
                        }
                    }
                }

                for (int prio = 4; prio <=6; prio++) {
                    if (profile.hasItem(prio)) {
                        CodeFilter filter = (CodeFilter) profile.getItem(prio);
                        if (filter.getCode() == 5) {
                            if (!filter.isUnchanged()) {
                                Arrays.fill(neededMon, false);
                                Arrays.fill(neededFlags, false);
                                stateReportedStates.add(StateLevel.Level6);
                                // From this block down, a changed item also drops access types and
                                // cell checks gathered so far. The earlier wipes left those
                                // untouched.
                                neededAccessTypes = 0;
                                neededCellCheckCount = 0;
                            }
                            neededMon[6] = true;
                        }
                    }
                }

                // This is the opposite check from the first alarm block. Either way, an alarm item
                // enables monitor 4.
                if (profile.hasItem(1)) {
                    AlarmHelper alarm = (AlarmHelper) profile.getItem(1);
                    if (!alarm.check(MonitorService.this, bundle)) {
                        if (!alarm.isUnchanged()) {
                            Arrays.fill(neededMon, false);
                            Arrays.fill(neededFlags, false);
                            stateReportedStates.add(StateLevel.Level5);
                            neededAccessTypes = 0;
                            neededCellCheckCount = 0;
                        }
                        neededMon[4] = true;
                    }
                }

                if (profile.hasItem(2)) {
                    if (!((AlarmSpec) profile.getItem(2)).isUnchanged()) {
                        Arrays.fill(neededMon, false);
                        Arrays.fill(neededFlags, false);
                        stateReportedStates.add(StateLevel.Level4);
                        neededAccessTypes = 0;
                        neededCellCheckCount = 0;
                    }
                    neededMon[4] = true;
                }

                for (int prio = 4; prio <= 6; prio++) {
                    if (profile.hasItem(prio)) {
                        CodeFilter filter = (CodeFilter) profile.getItem(prio);
                        int code = filter.getCode();
                        StateDef def = StateHandler.getState(code);
                        // These are the codes handled by the blocks above. Any other code without
                        // a state definition counts as an unknown event.
                        boolean isKnownCode = (code == 170) || (code == 4) || (code == 5) || (code == 105) || (code == 7) || (code == 120) || (code == 125) ||
                                (code == 103) || (code == 104) || (code == 180) || (code == 182) || (code == 185) || (code == 106) ||
                                (code == 147) || (code == 186);

                        // an unknown code without a state definition, or a state already covered by a reported one
                        boolean isUnknownEvent = !isKnownCode && def == null;
                        // An event whose evaluated state is already covered by a reported state is
                        // treated like an unknown event and wipes the earlier needs.
                        boolean isEventThatIsAlsoState = def != null && stateReportedStates.covers(def.evaluate(MonitorService.this, filter, bundle));

                        if ((isUnknownEvent || isEventThatIsAlsoState) &&
                                !filter.isUnchanged()) {
                            Arrays.fill(neededMon, false);
                            Arrays.fill(neededFlags, false);
                            if (def == null)
                                stateReportedStates.add(StateLevel.Level3);
                            else
                                stateReportedStates.add(def.evaluate(MonitorService.this, filter, bundle));
                            neededCellCheckCount = 0;
                            neededAccessTypes = 0;
                        }

                        if (code == 105 && filter.getArg(1).isTrue())
                            neededFlags[8] = true;

                        if (code == 107) {
                            neededMon[9] = true;
                        } else if (code == 145) {
                            neededCellCheckCount = neededCellCheckCount | 0x100 | 1;
                        } else if (code == 135) {
                            neededMon[23] = true;
                        }
                    }
                }
                StateBundle neededStates = new StateBundle();

                // The listener shares this profile's bundle and state sets, plus the activeFilters
                // set for all profiles. Targets it collects are activated after the profile loop.
                profile.setChangeListener((changeFilter, item) -> evaluateMonitor(bundle, stateReportedStates, neededStates, profile, activeFilters, changeFilter, item));

                // Never cleared here, so one profile needing a monitor is enough to enable it.
                for (int i = 0; i < monitorEnabled.length; i++)
                    if (neededMon[i])
                        monitorEnabled[i] = true;

                // Only profiles that still need these monitors after all wipes get their filters
                // listed for allStatesChecked.
                if (neededMon[20])
                    collectStateResults(profile, 4);

                if (neededMon[3])
                    collectStateResults(profile, 170);

                // Deactivates trackers for profiles that no longer need them after the wipes.
                if (!neededMon[0] && calendarProfiles.containsKey(profileId))
                    calendarProfiles.get(profileId).setActive(false);

                if (!neededMon[15] && accelerationMonitors.containsKey(profileId))
                    accelerationMonitors.get(profileId).setTriggered(false);

                for (int i = 0; i < this.neededFlags.length; i++)
                    this.neededFlags[i] = this.neededFlags[i] || neededFlags[i];

                // Without the Bluetooth package, the BT-LE-PAIR and BT-LE-UNKNOWN flags are
                // cleared for every profile merged so far.
                if (!BluetoothHelper.hasPackage(getPackageManager())) {
                    this.neededFlags[3] = false;
                    this.neededFlags[5] = false;
                }

                cellCheckCount |= neededCellCheckCount;
                accessTypes |= neededAccessTypes;
            }
        }

        for (ChangeTracker filter : activeFilters)
            filter.setActive(true);

        // From here on the needs come from global settings, not from individual profiles.
        if (BundleBuilder.hasExtra(profileManager, 2078)) {
            monitorEnabled[5] = true;
            this.neededFlags[7] = true;
        }

        if (VariableUtil.isSet(103))
            accessTypes |= 0x20;

        if (VariableUtil.isSet(63))
            accessTypes |= 0x40;

        if (VariableUtil.isActive())
            monitorEnabled[9] = true;

        if (VariableUtil.hasProfileVariables(MonitorService.this, profileManager))
            monitorEnabled[18] = true;

        if (VariableUtil.isReady())
            monitorEnabled[14] = true;

        if (VariableUtil.isSet(18)) {
            cellCheckCount |= 0x100;
            cellCheckCount |= 1;
        }

        if (VariableUtil.isSet(17) ||
            VariableUtil.isSet(78)) {
            cellCheckCount |= 1;
            if (PhoneStateListenerCommon.wantAndHaveNewAPI(MonitorService.this))
                cellCheckCount |= 0x400;
            else
                cellCheckCount |= 0x10;
        }

        if (VariableUtil.isSet(19)) {
            cellCheckCount |= 1;
        }

        if (VariableUtil.isSet(50))
        	monitorEnabled[13] = true;

        if (VariableUtil.isSet(85))
            monitorEnabled[19] = true;

        if (VariableUtil.isSet(40))
            monitorEnabled[24] = true;

        if (VariableUtil.isSet(65))
            monitorEnabled[16] = true;

        if (VariableUtil.isSet(44))
            monitorEnabled[21] = true;

        if (VariableUtil.isSet(59))
            monitorEnabled[17] = true;

        // Any access-type bit, from a profile or a global setting, enables monitor 11.
        if (accessTypes > 0 || Features.isActive(MonitorService.this) || VariableUtil.isSet(103))
            monitorEnabled[11] = true;

        // Any cell-check bit enables monitor 10.
        if (cellCheckCount > 0)
            monitorEnabled[10] = true;

        if (helper.isDebug()) {
            monitorEnabled[26] = true;
        }

        logNeededMonitors("enableDisable updateFlags/"+from);

        if (closestTmpEventTime < Long.MAX_VALUE && closestTmpEventTime > 0) {
            // The alarm is set 100 ms after the earliest next run time.
            scheduleCooldown(closestTmpEventTime + 100L);
        }
        // This is only set after all flags are rebuilt. clearFlags resets it, so it stays false
        // during an update.
        flagsUpdated = true;

    }


    private void evaluateMonitor(Bundle actionBundle, StateBundle reportedStates, StateBundle neededStates, Profile profile, HashSet<ChangeTracker> activeFilters, ChangeFilter filter, ProfileItem subFilter) {
        if(filter.getTarget() == null)
            return;

        StateLevel state = filter.evaluate(MonitorService.this, subFilter, actionBundle);

        // With nothing reported for the profile, the filter is switched off and unregistered.
        boolean profileHasNoTriggeredState = reportedStates.isEmpty() && !reportedStates.hasLevel(state);
        if(profileHasNoTriggeredState) {
            filter.setActive(false);
            filter.unregister(MonitorService.this, profile, subFilter);
        } else if(neededStates.contains(state)) {
            filter.setActive(false);
            filter.unregister(MonitorService.this, profile, subFilter);
        } else {
            // The state is recorded as needed only when the item has changed. Unchanged items
            // still register.
            if (!((ResultFilter) subFilter).isUnchanged()) {
                neededStates.add(state);
            }

            activeFilters.add(filter.getTarget());

            filter.setActive(true);

            filter.register(MonitorService.this, profile, subFilter, actionBundle);
        }
    }

    private void collectStateResults(Profile profile, int access) {
        for(int prio = 4; prio <= 6; prio++) {
            // Each slot whose code matches is appended, so a profile with two such slots adds two
            // entries.
            if(profile.hasItem(prio) && ((CodeFilter) profile.getItem(prio)).getCode() == access) {
                List<CodeFilter> filters = codeFilters.get(access);
                if(filters == null) {
                    // Synchronized because the list is read from the scan-handling thread.
                    filters = Collections.synchronizedList(new LinkedList<CodeFilter>());
                    codeFilters.put(access, filters);
                }
                filters.add((CodeFilter) profile.getItem(prio));
            }
        }
    }

    private void logNeededMonitors(String from) {
        String s = "";
        for(int i=0; i<monitorCount; i++) {
            if (monitorEnabled[i])
                s += logTags[i] + " ";
        }

        Logger.log("M", from + ": needed monitors: " + (s.length() == 0 ? "none" : s));
        s = "needed flags:";
        for(int i=0; i < flagNames.length; i++) {
            if(isFlagNeeded(i)) {
                s += ' ';
                s += flagNames[i];
            }
        }
        Logger.log("M", s);

        Logger.log("M", "needed pstate-types: " + cellCheckCount + " access-types: " + accessTypes);
    }

    private void refreshCooldownAlarm(String caller)
    {
        Logger.log("M", "AC refresh cooldown alarm: " + caller);

        // Does nothing until a cooldown intent exists. RTC_WAKEUP wakes the device at the
        // wall-clock cooldownEndTime.
        if (cooldownIntent != null)
            AlarmHelper.setAlarm(
                    this.alarmManager,
                    AlarmManager.RTC_WAKEUP,
                    cooldownEndTime,
                    cooldownIntent,
                    AlarmHelper.buildIntent(MonitorService.this, checkPermission(MonitorService.this)),
                    "M/cooldown/"+caller
            );
    }
}
