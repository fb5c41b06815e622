package net.ixletro.android.taskerm;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.UiModeManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.PowerManager;
import android.provider.CallLog;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;
import com.fenvolia.taskerm.helper.HelperMonitorService;
import com.fenvolia.taskerm.util.BundleBuilder;
import com.fenvolia.taskerm.util.Permissions;
import com.fenvolia.taskerm.util.SdkLevels;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MonitorService extends MyService {
    private static final long[] lastRunTimes = new long[wakeTags.length];
    private static long btEnableStartTime, btEnableEndTime;
    private static final String[] sensorNames = {
            "STEP", "ACCEL", "SHAKE", "PROX", "LIGHT", "PRESSURE", "TEMP", "HEART",
            "HUMIDITY", "MAGNET"
    };
    private static String cachedAppName = "";

    private static long lastEventTime3 = -1;

    private static volatile String cachedState = null;
    private static String currentText = "";
    private static volatile int currentTaskId = -1;
    private static volatile Map<Long, String> cachedStrings = new HashMap<>();
    private static volatile long lastEventTime = 0;


    private static Map<String, ScanResult> scanResults = new ConcurrentHashMap<>();
    private static volatile Boolean btDisabledByApp = false;
    private static Map<String, MonitorItem> activeMonitors = new ConcurrentHashMap<>();
    private static Map<String, MonitorItem> appTimersCache = new HashMap<>();
    private static boolean userPresent = true;
    private final boolean[] monitorActive = new boolean[monitorCount];
    private TimedContentObserver smsObserver = null, callLogObserver = null;
    private PhoneStateListenerCommon phoneStateListener = null;
    private CalendarSource[] calendarMatchers = new CalendarSource[CalendarSource.getSourceCount()];
    private Sensor[] sensors = new Sensor[10];
    private long currentSensorDelay;
    private long accelSamplingNanos = -1;
    private int phoneListenEvents;
    private long lastMmsStamp;
    private Handler handler = null;
    private AlarmManager alarmManager = null;
    private List<String> activeProfilesA, activeProfilesB, activeProfilesC;
    public Map<Integer, List<Integer>> profileIdsByType;
    private com.fenvolia.taskerm.util.ProfileList activeMonitors2;
    private Set<String> registeredActions;
    private long btScanDeadline;
    private ContentResolver contentResolver = null;
    private WifiManager wifiManager = null;
    public AppData profileManager = null;
    private SharedPreferences prefs;
    private Set<Integer> activeIds = null;
    private PendingIntent pendingAlarm = null;
    private Object alarmLock2 = new Object();

    public HelperMonitorService helper = new HelperMonitorService(this);

    private static class CallLogHandler extends Handler {
        WeakReference<MonitorService> serviceRef;

        CallLogHandler(MonitorService s) {
            serviceRef = new WeakReference<>(s);
        }

        @Override
        public void handleMessage(Message msg) {
            // The weak reference lets the service be collected while a message is still queued. A
            // cleared reference gives null here, and the resulting NullPointerException is caught
            // and logged.
            MonitorService s = serviceRef.get();
            try {
                s.recordMissedCalls(true);
                s.recordOutgoingCall(true);
                CalendarReceiverUtil.onObserverDone(s.getApplicationContext(), "CallLogObserver");
            } catch (NullPointerException npe) {
                Logger.logException("M", "callLogObserver", npe);
            }
        }

    }

    private static class SmsHandler extends Handler {
        WeakReference<MonitorService> service;

        SmsHandler(MonitorService s) {
            service = new WeakReference<>(s);
        }

        @Override
        public void handleMessage(Message msg) {
            // The service may be gone by now; the null dereference below is caught and logged.
            MonitorService s = service.get();
            try {
                s.checkMonitorState(true, "MSHandler");
                CalendarReceiverUtil.onObserverDone(s.getApplicationContext(), "SmsObserver");
            } catch (NullPointerException npe) {
                Logger.logException("M", "SMSobserver", npe);
            }
        }
    }

    @SuppressLint("MissingPermission")
    private void recordMissedCalls(boolean timeCheck) {
        if (AndroidUtil.hasPermission(this, android.Manifest.permission.READ_CALL_LOG, "MrecordMissedCalls")) {
            try {
                Cursor mcCursor = contentResolver.query(CallLog.Calls.CONTENT_URI,
                        new String[]{CallLog.Calls.NUMBER, CallLog.Calls.DATE},
                        AndroidUtil.joinConditions(new String[]{
                                CallLog.Calls.TYPE + "=" + CallLog.Calls.MISSED_TYPE,
                                CallLog.Calls.NEW + "=1",
                        }),
                        null,
                        CallLog.Calls.DATE + " DESC");

                List<String> vals = new ArrayList<>();
                if (mcCursor == null) {
                    Logger.warning("M", "missedCallCheck: null cursor from CallLog");
                } else {
                    while (mcCursor.moveToNext()) {
                        String num = mcCursor.getString(0);
                        vals.add(num);
                        if (timeCheck) {
                            long date = mcCursor.getLong(1);
                            // Rows arrive newest first, so the first row lifts lastEventTime3 to
                            // the newest date and every older row then fails this test. At most
                            // one broadcast goes out per query, and only for a call newer than any
                            // seen before. The starting value of -1 lets the first call seen pass.
                            if (date > lastEventTime3) {
                                sendBroadcast(new Intent("net.ixletro.android.tasker.MCALLMYUM")
                                        .putExtra("num", num));
                                lastEventTime3 = date;
                            }
                        }
                    }
                    mcCursor.close();
                }
                // Runs even when the cursor was null, recording an empty list.
                recordStateList(21, vals, timeCheck);
            } catch (Exception e) {
                Logger.logException("M", "recordMissedCalls", e);
            }
        }
    }

    private String parseAlarmLabel(byte[] alarmData) {
        String label = null;
        try {
            Parcel p = Parcel.obtain();
            p.unmarshall(alarmData, 0, alarmData.length);
            p.setDataPosition(0);
            // Skips five ints, a long and an int before the label. This only works while the
            // marshalled layout keeps that field order. Any exception logs and returns null.
            for (int i = 0; i < 5; i++)
                p.readInt();
            p.readLong();
            p.readInt();
            label = p.readString();
            p.recycle();
        } catch (Exception e) {
            Logger.error("M", "getLabelFromRawAlarm: " + e.toString());
        }
        return label;
    }

    private void initScreenState() {
        PowerManager pm = (PowerManager) SystemServices.getService(getApplicationContext(), Context.POWER_SERVICE, "M", "initSS");
        recordScreenState(pm.isScreenOn());
        // The user counts as present only when the device is interactive and not locked.
        userPresent = isDeviceInteractive(this) && !ScreenUtil.isLocked(this);
    }

    private void initCalendarSources() {
        // Calendar sources are built only while monitor 5 is active. Unavailable sources are left
        // null, so callers must null-check each slot.
        if (isMonitoring(5)) {
            for (int csi = 0; csi < CalendarSource.getSourceCount(); csi++) {
                if (CalendarSource.isAvailable(getPackageManager(), csi)) {
                    calendarMatchers[csi] = new CalendarSource(contentResolver, csi);
                    Logger.debug("M", "have calendar source: " + CalendarSource.getSourceName(csi));
                } else
                    calendarMatchers[csi] = null;
            }
        }
    }

    private void clearCalendarSources() {
        for (int index = 0; index < calendarMatchers.length; index++)
            calendarMatchers[index] = null;
    }

    private boolean timeoutMonitors(int maxAgeInSeconds) {
        boolean monitorTimedOut = false;
        // Locked on the cache for the whole loop. Returns true if any running item passed the
        // limit; an age equal to the limit does not time out.
        synchronized (appTimersCache) {
            for (MonitorItem item : appTimersCache.values()) {
                if (item.isRunning()) {
                    int secondsSinceTriggered = item.getAgeSeconds();
                    if (secondsSinceTriggered > maxAgeInSeconds) {
                        Logger.debug("M",
                                item.getLabel() + ": timeout, " +
                                        "age " + secondsSinceTriggered + ">" + maxAgeInSeconds);
                        monitorTimedOut = true;
                        item.timeOut();
                    }
                }
            }
        }
        return monitorTimedOut;
    }


    // returns the side the device is lying on (0-5), or -1 if none is clear
    private int tiltDirection(float x, float y, float z, float baseFactor) {
        // A larger baseFactor gives a larger divisor and so a looser tolerance. For example,
        // baseFactor 1.7 gives variance 3; with z=9.8 and x=y=0.5, zVariance is about 3.27, both x
        // and y fall below it, and x+y=1 < z, so the result is 0.
        float variance = (baseFactor / 1.7f + 2);

        float xSize = Math.abs(x), ySize = Math.abs(y), zSize = Math.abs(z);
        float xVariance = xSize / variance, yVariance = ySize / variance, zVariance = zSize / variance;
        // The tests run in order and the first match wins. Only the last side is decided by the
        // sum condition alone.
        if ((x + y) < z && z > 0 && xSize < zVariance && ySize < zVariance)
            return 0;
        if ((0 - x - y) > z && z < 0 && xSize < zVariance && ySize < zVariance)
            return 1;
        if ((x + z) < y && y > 0 && xSize < yVariance && zSize < yVariance)
            return 2;
        if ((0 - x - z) > y && y < 0 && xSize < yVariance && zSize < yVariance)
            return 3;
        if ((y + z) < x && x > 0 && ySize < xVariance && zSize < xVariance)
            return 4;
        if ((0 - y - z) > x)
            return 5;
        return -1;
    }

    @TargetApi(Build.VERSION_CODES.N)
    private int getMobileNetworkType() {
        // Returns 0 when permissions or the TelephonyManager are missing. Otherwise it returns 1,
        // 3 or 4, 5 for LTE reported as 5G, and 2 for any unlisted type.
        if (!helper.hasPermissions(Permissions.getNetworkTypePermissions(this))) return 0;

        TelephonyManager tm = (TelephonyManager) SystemServices.getService(this, Context.TELEPHONY_SERVICE, "M", "gmnt");
        int networkType = 0;
        if (tm != null) {
            // Before Nougat, getNetworkType() is used; from Nougat on, getDataNetworkType() is
            // used.
            if (SdkLevels.isBelowNougat())
                networkType = tm.getNetworkType();
            else
                networkType = tm.getDataNetworkType();
            Logger.debug("M", "getMobileNetworkType type: " + networkType);
            switch (networkType) {
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    networkType = 1;
                    break;

                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    networkType = 3;
                    break;

                case TelephonyManager.NETWORK_TYPE_LTE:
                    networkType = 4;
                    // LTE is upgraded to 5 only from Android R on, where display info is
                    // available.
                    if (!SdkLevels.isBelowR()) {
                        TelephonyDisplayInfo displayInfo = HelperMonitorService.TelephonyInfo.getDisplayInfo(this, helper.getDisplayInfoSource());
                        Logger.debug("M", "getMobileNetworkType telephonyDisplayInfo: " + displayInfo);
                        if (BundleBuilder.is5G(displayInfo))
                            networkType = 5;
                    }
                    break;

                default:
                    Logger.debug("M", "unrecognized network type " + networkType + ". Defaulting to 3G.");
                    networkType = 2;
            }
        }
        return networkType;
    }

    private void checkMonitorState(boolean noDelay, String from) {

        Logger.debug("M", "----------- " + from + ": CHECK MS (UPD: " + noDelay + ") ------------- ");

        // The three lists are emptied first so the checks below rebuild them from scratch.
        activeProfilesA.clear();
        activeProfilesB.clear();
        activeProfilesC.clear();

        checkSms(noDelay);
        checkMms(noDelay);
        // State 147 is checked only on an immediate update.
        if (noDelay)
            checkState(147, noDelay);

        Logger.debug("M", "check MS done");
    }


    private void setSmsObserver(boolean on) {
        if (on) {
            // A second start keeps the existing observer and only logs.
            if (smsObserver == null) { // else already running

                smsObserver = new TimedContentObserver(getApplicationContext()
                        , "SmsObserver", 10L
                        , new SmsHandler(this));

                if (contentResolver == null)
                    Logger.error("M", "register SMS observer failed! No content resolver.");
                else {
                    Logger.debug("M", "register SMS observer: uri: " + Uri.parse("content://sms"));
                    try {
                        // The observer watches this exact URI; descendant URIs do not notify,
                        // since notifyForDescendants is false.
                        contentResolver.registerContentObserver(Uri.parse("content://mms-sms"),
                                false, smsObserver);
                    } catch (Throwable th) {
                        Logger.logException("M", "register SMS observer failed with exception!", th);
                    }
                }
            } else
                Logger.warning("M", "smsObserver already started");
        } else {
            if (smsObserver != null) {
                unregisterObserver(smsObserver);
                smsObserver = null;
            }
        }
    }

    private void unregisterObserver(TimedContentObserver tco) {
        if (tco == null)
            return;

        // The observer is cancelled before it is detached from the resolver. A null observer is a
        // no-op.
        tco.cancel();
        contentResolver.unregisterContentObserver(tco);
    }

    private void setCallLogObserver(boolean on) {
        // Both starting and stopping require READ_CALL_LOG.
        if (AndroidUtil.hasPermission(this, android.Manifest.permission.READ_CALL_LOG, "MssCallLogging")) {
            if (on) {
                if (callLogObserver == null) { // else already running
                    callLogObserver = new TimedContentObserver(getApplicationContext()
                            , "CallLogObserver", 100L, new CallLogHandler(this));
                    // Registered with notifyForDescendants true, so changes under any call log
                    // sub-URI notify.
                    contentResolver.registerContentObserver(CallLog.CONTENT_URI,
                            true, callLogObserver);
                } else
                    Logger.warning("M", "CallLogObserver already started");
            } else {
                if (callLogObserver != null) {
                    unregisterObserver(callLogObserver);
                    callLogObserver = null;
                }
            }
        }
    }

    private void setPhoneStateMonitor(boolean start) {
        if (!Permissions.getPhoneStatePermissions(this).isGranted())
            return;

        TelephonyManager tm = (TelephonyManager) SystemServices.getService(this, Context.TELEPHONY_SERVICE, "M", "sspsm");
        try {
            if (tm == null) {
                Logger.warning("M", StringLookup.getString(this,
                        R.string.err_no_telephony_manager, new Object[0]));
            } else {
                if (start) { // start
                    if (phoneStateListener == null) { // else already running
                        phoneStateListener = PhoneStateListenerCommon.getInstance(this);
                        phoneStateListener.setHandler(new PhoneStateHandler(this));
                        tm.listen(phoneStateListener, phoneListenEvents);
                    } else
                        Logger.warning("M", "PhoneMonitor already started");
                } else { // stop
                    if (phoneStateListener != null) {
                        // Listening with 0 events detaches the listener from the TelephonyManager.
                        tm.listen(phoneStateListener, 0);
                        phoneStateListener.stop();
                        phoneStateListener = null;
                    }
                }
            }
        } catch (Exception e) {
            // Dropping the reference on failure lets the next start build a fresh listener.
            phoneStateListener = null;
            Logger.error("M", "Couldn't start/stop phone state monitor. Start: " + start + "; " + e.toString());
        }
    }

    // monitor intervals (SHARED PREFERENCES)
    private long getWifiPollInterval() {
        // The prefs hold seconds; this returns ms. The default 120 gives 120000ms.
        return prefs.getLong("wfpiod", 120) * 1000L;
    }

    private long getBtPollInterval() {
        return prefs.getLong("btpiod", 120) * 1000L;
    }

    private long getLocationPollInterval() {
        // The default 600s gives 600000ms.
        return prefs.getLong("lfdd", 600) * 1000L;
    }

    private boolean recordCellLocation(Object cellLoc) {
        boolean recorded = true; // success until....
        if (cellLoc == null) {
            Logger.debug("M", "got null cell location to record");
            // The method returns false for a null location or an unknown cell ID.
            recorded = false;
        } else {
            String result = CellIdExtractor.getCellId(cellLoc);
            if (result != null) {
                Logger.debug("M", "recordCellLocation: got id: " + result);

                // The cached id and its change notification only update while variable 17 is
                // monitored. The previous cached value goes to setLastCellId either way.
                if (VariableUtil.isMonitored(17))
                    if (cachedState != null && cachedState.equals(result)) {
                        setLastCellId(cachedState);
                    } else {
                        setLastCellId(cachedState);
                        cachedState = result;
                        VariableUtil.notifyChanged(this, 17);
                    }
                currentText = result;
                recordCellHistory(result);
            } else {
                Logger.debug("M", "recordCellLocation: ignoring cell with unknown ID");
                recorded = false;
            }
        }
        // Runs even when no cell was recorded, so operator changes are still noticed.
        checkNetworkOperatorChange();
        return recorded;
    }

    private void recordCellHistory(String id) {
        synchronized (cachedStrings) {
            long now = System.currentTimeMillis();
            List<Long> oldKeys = new ArrayList<Long>();
            for (Map.Entry<Long, String> e : cachedStrings.entrySet()) {
                long key = e.getKey();
                // Drops any earlier entry for this id and anything older than 24h (86,400,000ms).
                // Each id therefore appears once, keyed by its latest sighting time.
                if (e.getValue().equals(id) || (now - key) > (24 * 3600000))
                    oldKeys.add(key);
            }
            // remove old entries from cell history
            for (Long k : oldKeys) {
                cachedStrings.remove(k);
            }
            // record string
            cachedStrings.put(System.currentTimeMillis(), id);
        }
    }


    private void recordSortedActiveProfiles() {
        List<String> vals = new LinkedList<String>();
        List<Profile> profiles = profileManager.getProfiles();
        // Sorts the list from getProfiles in place by ascending sort time. Names then keep
        // first-seen order with duplicates dropped.
        Collections.sort(profiles, new Comparator<Profile>() {
            public int compare(Profile pA, Profile pB) {
                return Long.compare(pA.getSortTime(), pB.getSortTime());
            }
        });
        for (Profile p : profiles) {
            if (p.isActive() && !vals.contains(p.getName()))
                vals.add(p.getName());
        }
        recordProfileList(67, vals);
    }

    // for active profiles
    private void recordProfilesActive() {
        List<String> vals = new LinkedList<String>();
        if (activeMonitors2 != null) {
            // copy the list before iterating
            List<Profile> l = new LinkedList<Profile>(activeMonitors2);
            for (Profile p : l) {
                if (p != null) {
                    if (p.isEnabled() && p.isActive())
                        if (!vals.contains(p.getName()))
                            vals.add(p.getName());
                }
            }
        }

        try {
            // Setting these variables can re-enter this method. The overflow is caught per
            // variable so one failure does not skip the other.
            recordProfileList(66, vals);
        } catch (StackOverflowError soe) {
            Logger.warning("M", "recordProfilesActive: caught infinite recursion setting %PACTIVE");
        }
        try {
            recordStateList(28, vals, true);
        } catch (StackOverflowError soe) {
            Logger.warning("M", "recordProfilesActive: caught infinite recursion recording active profiles");
        }
    }

    private void recordProfileList(int var, Collection<String> vals) {
        StringBuilder sb = new StringBuilder();
        // The format is ",a,b,", with a comma before and after every name. An empty collection
        // gives "".
        if (vals.size() > 0)
            sb.append(",");
        for (String prof : vals) {
            sb.append(prof);
            sb.append(",");
        }
        String current = sb.toString();
        String prev = VariableUtil.getValue(this, VariableUtil.getName(var));
        // Written only on change, so an unchanged list sends no variable change notification.
        if (!prev.equals(current)) {
            VariableUtil.setValue(this, var, current);
        }
    }

    private void rescanVariables(boolean register) {
        try {
            // The monitored set is cleared before the scan so variables no longer referenced stop
            // being monitored. A scan exception is logged, and the receiver step below still runs.
            VariableUtil.clearMonitored();
            Set<String> pendings = TaskerAppWidgetConfigure.getVariableNames(this, true);
            profileManager.scanForVars(this, pendings, true, false);
        } catch (Exception e) {
            Logger.error("M", "init: exception from scanForVars: " + e.toString());
        }
        Logger.debug("M", "rescan done");

        boolean needReceiver = false;

        StringBuilder sb = new StringBuilder();
        for (int varID : VariableUtil.getMonitoredVars()) {
            if (VariableUtil.needsReceiver(varID))
                needReceiver = true;
            if (sb.length() > 0)
                sb.append(" ");
            sb.append(VariableUtil.getName(varID));
        }
        Logger.debug("M", "needed monitor vars: " + sb.toString());

        // Receivers are touched only when register is true; otherwise this just rebuilds the
        // monitored set.
        if (register) {
            Logger.debug("M", "handle variable dependent receivers");
            if (needReceiver)
                setReceiverEnabled(6, true);
            registerReceivers();
        }
    }

    // variable/receiver matching
    private void setReceiverEnabled(int type, boolean on) {
        // 411 and 307 are not handled here
        if (type != 411 && type != 307) {
            String cname = ActionCodes.getReceiverClassName(type);
            if (cname != null) {
                // In static mode only the two known static receivers are toggled. Any other class
                // name is ignored.
                if (AndroidUtil.useStaticReceivers()) {
                    // use statically declared broadcast receivers
                    if (cname.equals(ReceiverStaticPhoneState.class.getName()))
                        ReceiverStaticPhoneState.setEnabled(on);
                    else if (cname.equals(ReceiverStaticNotification.class.getName()))
                        ReceiverStaticNotification.setEnabled(on);
                } else // use dynamic receiver
                    ComponentUtil.setComponentEnabled(this, cname, on);
            }
        }
    }

    private void registerReceivers() {
        // receivers setup
        IntentFilter intents = new IntentFilter();

        if (VariableUtil.isMonitored(60)) {
            Logger.debug("M", "need monitor playing track");
            if (ComponentUtil.isPackageInstalled(getPackageManager(), "mobi.beyondpod")) {
                Logger.debug("M", "add beyondpod listener");
                intents.addAction("mobi.beyondpod.action.PLAYBACK_STATUS");
            }

            if (ComponentUtil.isPackageInstalled(getPackageManager(), "com.maxmpz.audioplayer")) {
                Logger.debug("M", "add poweramp listener");
                intents.addAction("com.maxmpz.audioplayer.TRACK_CHANGED");
                intents.addAction("com.maxmpz.audioplayer.STATUS_CHANGED");
            }

            if (ComponentUtil.hasPackage(getPackageManager(), MediaApps.Phantom.PACKAGE)) {
                Logger.debug("M", "add phantom listener");
                intents.addAction(MediaApps.Phantom.ACTION_TRACK_PLAYING);
            }
            intents.addAction("com.android.music.metachanged");
            intents.addAction("com.android.music.playstatechanged");
            intents.addAction("com.android.music.playbackcomplete");
        }
        if (VariableUtil.isMonitored(39))
            intents.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);

        if (VariableUtil.isMonitored(90)) {
            intents.addAction(UiModeManager.ACTION_ENTER_CAR_MODE);
            intents.addAction(UiModeManager.ACTION_EXIT_CAR_MODE);
            intents.addAction(UiModeManager.ACTION_ENTER_DESK_MODE);
            intents.addAction(UiModeManager.ACTION_EXIT_DESK_MODE);
            intents.addAction("androidx.car.app.connection.action.CAR_CONNECTION_UPDATED");
        }
        if (VariableUtil.isMonitored(63)) {
            // Actions already in registeredActions are skipped so the same action is not
            // registered twice.
            if (!registeredActions.contains("net.ixletro.android.tasker.NNORUM"))
                intents.addAction("net.ixletro.android.tasker.NNORUM");

        }
        if ((Features.isEnabled(this) && isSensorEnabled(7)) ||
                (MyAccessibilityService.isRunning() && VariableUtil.isMonitored(103))) {
            if (!registeredActions.contains("net.ixletro.android.tasker.NWINNY"))
                intents.addAction("net.ixletro.android.tasker.NWINNY");
        }
        if (VariableUtil.needsSmsReceiver()) {
            if (!registeredActions.contains("net.ixletro.android.tasker.SMSUM")) {
                intents.addAction("net.ixletro.android.tasker.SMSUM");
                // SMS_RECEIVED is added only on SDK 19+ and only with RECEIVE_SMS.
                if (AndroidUtil.getSdkInt() >= 19) {
                    if (AndroidUtil.hasPermission(this,
                            android.Manifest.permission.RECEIVE_SMS, "MregisterIntent2"))
                        intents.addAction("android.provider.Telephony.SMS_RECEIVED");
                }
            }
        }

        // Priority 999 puts this filter ahead of lower-priority receivers for ordered broadcasts.
        intents.setPriority(999);
        registerDynamicReceiver(intents, false, -1);
    }


    // wifi
    private long getWifiTimeoutMax() {
        // Each poll interval minus 15s, capped at 20s. With the defaults (600s location, 120s
        // wifi) this gives 20000ms; a 20s wifi interval would give 5000ms.
        return Math.min(Math.min(getLocationPollInterval() - 15000L
                , getWifiPollInterval() - 15000L)
                , 20000L);
    }

    private long getBtTimeoutMax() {
        // Same rule as the wifi maximum but capped at 45s. With the 120s default the result is
        // 45000ms.
        return Math.min(Math.min(getLocationPollInterval() - 15000L
                , getBtPollInterval() - 15000L)
                , 45000);
    }

    private void adjustWifiTimeout() {
        long currentWT = lastRunTimes[7];
        long min = prefs.getLong("wip", 10) * 1000L;
        long max = getWifiTimeoutMax();
        Logger.debug("M", "adjustWifiTimeout: cur: " + currentWT + "ms min: " + min + "ms max: " + max + "ms");
        long peek = this.lastMmsStamp;
        long adj = 0;
        if (peek == -1) {
            // A stamp of -1 means no scan result came in, so the timeout grows by 2000ms.
            // Otherwise a result older than 300ms shrinks it by a quarter of that age: a result
            // 2000ms old gives -500ms.
            Logger.debug("M", "didn't get scan result, add 2000ms");
            adj = 2000;
        } else {
            long sinceStart = (System.currentTimeMillis() - this.lastMmsStamp);
            if (sinceStart > 300) {
                adj = 0 - (sinceStart / 4); // reduce
                Logger.debug("M", "had result " + sinceStart + "ms ago, adjust by " + adj + "ms");
            } else
                Logger.debug("M", "had result " + sinceStart + "ms ago, close enough, no change");
        }
        lastRunTimes[7] += adj;

        // adjust to edges?
        if (lastRunTimes[7] <= min) {
            lastRunTimes[7] = min;
            Logger.debug("M", "adjusted timeout to " + lastRunTimes[7] + "ms (min)");
        } else if (lastRunTimes[7] > max) {
            lastRunTimes[7] = max;
            Logger.debug("M", "adjusted timeout to " + lastRunTimes[7] + "ms (max)");
        } else
            Logger.debug("M", "adjusted timeout to " + lastRunTimes[7] + "ms");
    }

    // btconnect / timeout
    private long getBtTimeoutPref() {
        return prefs.getLong("bttp", 15) * 1000L;
    }

    private void adjustBtTimeout() {
        long currentWT = lastRunTimes[13];
        long min = getBtTimeoutPref();
        long max = getBtTimeoutMax();
        Logger.debug("M", "adjustBTTimeout: cur: " + currentWT + "ms min: " + min + "ms max: " + max + "ms");
        long peek = this.btScanDeadline;
        long adj = 0;
        // Same adjustment as the wifi timeout, driven by btScanDeadline and clamped between the
        // bttp pref and getBtTimeoutMax().
        if (peek == -1) {
            Logger.debug("M", "didn't get scan result, add 2000ms");
            adj = 2000;
        } else {
            long sinceStart = (System.currentTimeMillis() - this.btScanDeadline);
            if (sinceStart > 300) {
                adj = 0 - (sinceStart / 4); // reduce
                Logger.debug("M", "had result " + sinceStart + "ms ago, adjust by " + adj + "ms");
            } else
                Logger.debug("M", "had result " + sinceStart + "ms ago, close enough, no change");
        }
        lastRunTimes[13] += adj;

        // adjust to edges?
        if (lastRunTimes[13] <= min) {
            lastRunTimes[13] = min;
            Logger.debug("M", "adjusted timeout to " + lastRunTimes[13] + "ms (min)");
        } else if (lastRunTimes[13] > max) {
            lastRunTimes[13] = max;
            Logger.debug("M", "adjusted timeout to " + lastRunTimes[13] + "ms (max)");
        } else
            Logger.debug("M", "adjusted timeout to " + lastRunTimes[13] + "ms");
    }

    private void putFloatPref(String name, float value) {
        // commit() writes synchronously, so the value is stored before this returns.
        AndroidUtil.getPrefs(this).edit().putFloat(name, value).commit();
    }

    private float getFloatPref(String name, float defaultValue) {
        return AndroidUtil.getPrefs(this).getFloat(name, defaultValue);
    }

    private boolean checkSensorEvent(SensorEvent ev, int index, int numExpected) {
        // index must be in 0-9 to match sensorNames. The method returns true only for a non-null
        // event with at least numExpected values.
        boolean present = false;
        if (ev == null)
            Logger.debug("M", "sensor event: " + sensorNames[index] + ": null");
        else if (ev.values == null)
            Logger.debug("M", "sensor event: " + sensorNames[index] + ": null values");
        else if (ev.values.length < numExpected)
            Logger.debug("M", "sensor event: " + sensorNames[index] + ": vals = " + ev.values.length);
        else
            present = true;
        return present;
    }
}
