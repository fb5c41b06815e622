package net.ixletro.android.taskerm;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.UiModeManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SyncStatusObserver;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.usb.UsbManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.BadParcelableException;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Parcel;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.CallLog;
import android.telephony.ServiceState;
import android.telephony.SmsMessage;
import android.telephony.TelephonyDisplayInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RemoteViews;
import com.android.internal.telephony.ITelephony;
import com.fenvolia.taskerm.action.input.InputActions;
import com.fenvolia.taskerm.clipboard.ClipboardHelper;
import com.fenvolia.taskerm.event.EventHandler;
import com.fenvolia.taskerm.event.EventMonitors;
import com.fenvolia.taskerm.event.EventRegistry;
import com.fenvolia.taskerm.helper.HelperExecuteService;
import com.fenvolia.taskerm.helper.HelperMonitorService;
import com.fenvolia.taskerm.helper.RxHandler;
import com.fenvolia.taskerm.phone.sim.info.SimNames;
import com.fenvolia.taskerm.rx.BackgroundRunner;
import com.fenvolia.taskerm.rx.RxUtil;
import com.fenvolia.taskerm.securesettings.SecureSettingsAccessMonitor;
import com.fenvolia.taskerm.securesettings.SecureSettingsMonitor;
import com.fenvolia.taskerm.state.StateBundle;
import com.fenvolia.taskerm.state.StateDef;
import com.fenvolia.taskerm.state.StateHandler;
import com.fenvolia.taskerm.state.StateLevel;
import com.fenvolia.taskerm.state.StateMonitors;
import com.fenvolia.taskerm.structuredoutput.StructuredOutputHelper;
import com.fenvolia.taskerm.tracking.ChangeFilter;
import com.fenvolia.taskerm.tracking.ChangeTracker;
import com.fenvolia.taskerm.util.BootState;
import com.fenvolia.taskerm.util.BundleBuilder;
import com.fenvolia.taskerm.util.BundleUtils;
import com.fenvolia.taskerm.util.ContextUtil;
import com.fenvolia.taskerm.util.ErrorReporter;
import com.fenvolia.taskerm.util.FileModifiedEvent;
import com.fenvolia.taskerm.util.ForegroundHelper;
import com.fenvolia.taskerm.util.IntentUtil;
import com.fenvolia.taskerm.util.MmsReader;
import com.fenvolia.taskerm.util.PendingIntentFlags;
import com.fenvolia.taskerm.util.Permissions;
import com.fenvolia.taskerm.util.PhoneUtil;
import com.fenvolia.taskerm.util.ProfileList;
import com.fenvolia.taskerm.util.SdkLevels;
import com.fenvolia.taskerm.util.WorkerThread;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import net.ixletro.android.tasker.PluginResultReceiver;

/**
 * Caches device state before tasks change it. pendingTasks holds one snapshot per action code and
 * eventCounts counts how many times that code has been asked for. Both maps get their entries
 * together, under cacheLock.
 *
 * Static maps are shared by every instance of the service in the process. connectivityEvents maps
 * each state code to profile ids, and positions in those lists index the per-profile match arrays.
 *
 * Starts, resumes and stops monitors by numeric ID (0 to 26). monitorEnabled says whether a
 * monitor is wanted and monitorActive whether it is running; updateAsNeeded brings the second in
 * line with the first.
 */
public class MonitorService extends MyService {

	private static class SmsHandler extends Handler {
		WeakReference<MonitorService> service;
		SmsHandler(MonitorService service) {
			this.service = new WeakReference<MonitorService>(service);
		}

		@Override
		public void handleMessage(Message msg) {
			MonitorService service = this.service.get();
			try {
				service.checkMonitorState(true, "MSHandler");
				CalendarReceiverUtil.release(service.getApplicationContext(), "SmsObserver");
			} catch (NullPointerException e) {
				Logger.debug("M", "SMSobserver", e);
			}
		}
	}

	private static class ServiceHandler extends Handler {
		WeakReference<MonitorService> serviceRef;
		ServiceHandler(MonitorService service) {
			super(Looper.getMainLooper());
			serviceRef = new WeakReference<MonitorService>(service);
		}
		
		@Override
		public void handleMessage(Message msg) { 
			// A message that arrives after the service has been collected is dropped.
			MonitorService monitorService = serviceRef.get();
			if (monitorService != null)
				monitorService.onTimerDing(msg.what);
		}
	}

    public interface StateListener {
    	void onStateChanged(int profileId, boolean enabled, boolean active, boolean nodeChange);
    	void onCellUpdate(int profileId, int cType, boolean enabled, boolean active);
    }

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

                CalendarReceiverUtil.release(service.getApplicationContext(), CalendarSource.wakeLockTag(calendarId));
            } catch (NullPointerException npe) {
                Logger.debug("M", "calobserver", npe);
            }
        }
    }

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
                Logger.error("M", "callLogObserver", npe);
            }
        }

    }

    private static class ProximityHandler extends Handler {
        WeakReference<MonitorService> serv;

        ProximityHandler(MonitorService service) {
            serv = new WeakReference<MonitorService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            final MonitorService monitor = serv.get();
            if (monitor == null) return;
            // arg1 is an int, so the reading arrives without any fractional part.
            final float value = msg.arg1;
            final int accuracy = msg.arg2;
            // The work is handed to the service through postRunnable instead of running inside
            // handleMessage.
            monitor.postRunnable(new Runnable() {
                @Override
                public void run() {
                    handleProximityNow(monitor, value, accuracy);
                }
            }, "ProxHandler handleMessageSync");
        }

        private void handleProximityNow(MonitorService service, float value, int accuracy) {
            processProximity(service, value, accuracy);
        }

        public void processProximity(MonitorService service, float p, int accuracy) {
            StringBuffer sb = new StringBuffer();
            sb.append("proxbuffer: level: ").append(p).append(" acc: ").append(accuracy);

            // Running minimum and maximum are kept in statics and persisted under "pmi" and "pma".
            // They only ever widen.
            if (p < proxMin) {
                Logger.log(LOG_DOMAIN, "new prox min: " + p);
                proxMin = p;
                service.putFloatPref("pmi", proxMin);
            }

            if (p > lightThreshold) {
                Logger.log(LOG_DOMAIN, "new prox max: " + p);
                lightThreshold = p;
                service.putFloatPref("pma", lightThreshold);
            }

            // Until two different readings have been seen, max equals min, so there is no range to
            // judge a reading against.
            if (lightThreshold <= proxMin) {
                Logger.log(LOG_DOMAIN, "ignoring prox reading " + p + ", max <= min " + lightThreshold + " < " + proxMin);
            } else {
                // proxMin was already lowered to at most p above, so the first test always holds.
                // The result is true for every reading below the highest value seen so far. With
                // min 0 and max 5, a reading of 0 gives true and 5 gives false.
                boolean rise = p >= proxMin && p < lightThreshold;
                service.recordBoolState(23, rise, true);
            }

            Logger.log(LOG_DOMAIN, sb.toString());
        }
    }

    private class GestureTracker {
        boolean invalid = false;
        int index = 0;
        int length;
        float tolerance;
        long timeout;
        int gestureId;
        float[] xs, ys, zs;
        float currentX, currentY, currentZ;
        long matchStartTime = Long.MAX_VALUE;
        private boolean active = false;

        public GestureTracker(int id, float toleranceValue, long timeoutValue, String name, String data) {
            tolerance = toleranceValue;
            timeout = timeoutValue;
            gestureId = id;

            List<Float> x = new ArrayList<Float>();
            List<Float> y = new ArrayList<Float>();
            List<Float> z = new ArrayList<Float>();
            invalid = !ActionCodes.parsePoints(data, x, y, z);

            if (invalid) {
                Logger.error(LOG_DOMAIN, "bad data for gesture " + name);
            } else {
                length = x.size();
                xs = new float[length];
                ys = new float[length];
                zs = new float[length];

                for (int i = 0; i < length; i++) {
                    xs[i] = x.get(i);
                    ys[i] = y.get(i);
                    zs[i] = z.get(i);
                }

                currentX = xs[0];
                currentY = ys[0];
                currentZ = zs[0];
            }
        }

        public int getIndex() { return index; }

        /**
         * reset reads xs[0], so it relies on the tracker having parsed at least one point. Call it
         * only when invalid is false.
         */
        private void reset() {
            index = 0;
            currentX = xs[0];
            currentY = ys[0];
            currentZ = zs[0];
        }

        public boolean isActive() { return active; }

        public void setActive(boolean state) {
            // Progress is discarded only on an active-to-inactive change. Setting the same state
            // keeps it.
            if (active && !state) reset();
            active = state;
        }

        public boolean matchSample(float x, float y, float z, long timeNow) {
            // Every axis must lie strictly within tolerance of the current point for the sample to
            // advance the gesture.
            boolean matched = Math.abs(currentX - x) < tolerance &&
                              Math.abs(currentY - y) < tolerance &&
                              Math.abs(currentZ - z) < tolerance;

            if (matched) {
                matchStartTime = Long.MAX_VALUE;
                index++;

                boolean finished = index == length;
                if (!finished) {
                    currentX = xs[index];
                    currentY = ys[index];
                    currentZ = zs[index];
                } else {
                    // A completed gesture starts over at the first point, so it can match again.
                    reset();
                    return true;
                }
            } else {
                // Only a gesture already in progress can time out. The timer starts at the first
                // miss and is cleared by any match, so timeout measures continuous misses.
                if (index > 0) {
                    // we've been looking for the gesture but this is no match
                    // if this has continued long enough, abandon the search
                    // and start again
                    if (matchStartTime == Long.MAX_VALUE) matchStartTime = timeNow;
                    if ((timeNow - matchStartTime) > timeout) {
                        reset();
                        matchStartTime = Long.MAX_VALUE;
                    }
                }
            }

            return false;
        }
    }

    private class EventQueueEntry {
        private final float[] thresholdPercents = { 45.0f, 33.0f, 25.0f, 10.0f, 1.5f };

        private float lastPeak;
        private long lastPeakTime, lastTriggerTime;
        private int peakCount, sensorType;
        private float thresholds[];
        private boolean triggered = false;
        private int levelIndex, axis, countLimit;

        public EventQueueEntry(int type, Action a, float max) {
            sensorType = type;
            levelIndex = a.getArg(1).getInt();
            axis = a.getArg(0).getInt();
            countLimit = a.getArg(2).getInt();
            thresholds = new float[thresholdPercents.length];
            for (int i = 0; i < thresholdPercents.length; i++)
                thresholds[i] = (thresholdPercents[i]/100.0f)*max;

            resetPeaks();
        }

        private void resetPeaks() {
            peakCount = 0;
            lastTriggerTime = 0;
            lastPeak = Float.MAX_VALUE;
            lastPeakTime = Long.MAX_VALUE;
        }

        public boolean isTriggered() { return triggered; }

        public void setTriggered(boolean state) {
            // Peak history is cleared only when going from triggered to not triggered.
            if (triggered && !state)
                resetPeaks();
            triggered = state;
        }

        public boolean detectPeak(float x, float y, float z, long timeNow, long interval) {
            boolean result = false;
            // lastTriggerTime starts at 0, so the first detection needs timeNow itself above
            // shakeDetectInterval.
            long timeSinceLastTrigger = timeNow - lastTriggerTime;
            if (timeSinceLastTrigger > shakeDetectInterval) {
                // axis 0 reads x, axis 1 reads z, any other reads y
                float val = x;
                if (axis != 0) {
                    if (axis == 1) val = z;
                    else val = y;
                }

                if (Math.abs(val) > thresholds[levelIndex]) {
                    // count that peak!

                    // the peak must be opposite in sign to the previous one
                    // ...or there is no previous peak
                    boolean validPeak = lastPeak == Float.MAX_VALUE ||
                            lastPeak >= 0 && val < 0 ||
                            lastPeak < 0 && val >= 0;

                    if (validPeak) {
                        peakCount++;
                        lastPeak = val;
                        lastPeakTime = timeNow;
                    }

                    // Firing needs countLimit + 1 counted peaks. With countLimit 2, the third
                    // sign-alternating peak fires. A same-sign peak is not counted, but the check
                    // still runs.
                    if (peakCount > countLimit) {
                        // resetPeaks zeroes lastTriggerTime, so it must run before lastTriggerTime
                        // is set. Reversed, the quiet period after a trigger would be lost.
                        resetPeaks();
                        lastTriggerTime = timeNow;
                        result = true;
                    }
                }
                else {
                    // not high enough
                    // no peaks for a while?
                    if (timeNow - lastPeakTime > shakeDetectInterval)
                        resetPeaks();
                }
            }

            return result;
        }
    }

    private static class PhoneStateHandler extends Handler {
        WeakReference<MonitorService> serv;

        PhoneStateHandler(MonitorService service) {
            serv = new WeakReference<MonitorService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            final MonitorService service = serv.get();
            if (service == null) return;
            final int m = msg.what;
            final int value = msg.arg1;

            service.postRunnable(new Runnable() { public void run() {
                handlePhoneState(m, value, service);
            }}, "PhoneStateHandler handleMessage");
        }

        private static void handlePhoneState(int m, int value, MonitorService service) {
            switch (m) {
            case 0:
                try {
                    Logger.log(LOG_DOMAIN, "got ss " + value + " last " + currentTaskId);
                    // The state is recorded and variable 18 notified only when the value changes.
                    if (value != currentTaskId) {
                        service.recordIntState(22, value, true);
                        currentTaskId = value;

                        if (VariableUtil.isSet(18)) {
                            VariableUtil.notifyChanged(service, 18);
                        }
                    }
                } catch (NullPointerException npe) {
                    Logger.error(LOG_DOMAIN, "phoneStateListenerSig", npe);
                }
                break;
            case 1:
            case 3:
                try {
                    // Cell updates are dropped while timer 8 runs, or when there is no listener to
                    // read the location from.
                    if (service.hasTimer(8)) {
                        Logger.log(LOG_DOMAIN, "ignore cell update, in final wakelock stages");
                    } else if (service.phoneStateListener == null) {
                        Logger.log(LOG_DOMAIN, "ignore cell info, listener is null");
                    } else {
                        if (m == 3) {
                            Logger.log(LOG_DOMAIN, "-- got cell info update");
                            checkCellInfos(service, true);
                        } else {
                            Logger.log(LOG_DOMAIN, "-- got cell loc update");
                            service.recordCellLocation(service.phoneStateListener.getLastLocation());
                        }
                        service.checkState(7, true);

                        if (!MonitorService.userPresent) {
                            service.stopUserAbsentCellCheck();
                        }
                    }
                } catch (NullPointerException npe) {
                    Logger.error(LOG_DOMAIN, "phoneStateListenerLoc", npe);
                }
                break;
            case 2:
                Logger.log(LOG_DOMAIN, "-- got service state");
                try {
                    switch (value) {
                    case ServiceState.STATE_IN_SERVICE:
                        // onServiceRestored fires only on a transition into service, not on
                        // repeated in-service reports. The initial -1 makes the first report count
                        // as a change.
                        if (lastEventId != value) {
                            CellServiceHelper.onServiceRestored();
                        }
                        service.checkNetworkOperatorChange();
                        break;
                    case ServiceState.STATE_OUT_OF_SERVICE:
                    case ServiceState.STATE_EMERGENCY_ONLY:
                    case ServiceState.STATE_POWER_OFF:
                        Logger.log(LOG_DOMAIN, "no service, clear cell data");
                        // clear data
                        currentTaskId = -1;
                        setLastCellId(null);

                        if (VariableUtil.isSet(17)) VariableUtil.notifyCleared(service, 17);
                        if (VariableUtil.isSet(18)) VariableUtil.notifyChanged(service, 18);
                        if (VariableUtil.isSet(78)) VariableUtil.notifyCleared(service, 78);
                        break;
                    default:
                        Logger.warn(LOG_DOMAIN, "unknown service state: " + value);
                        break;
                    }

                    StateVariables.setCached(19, StateVariables.serviceStateName(value));
                    // lastEventId still holds the previous service state here. It must be updated
                    // only after this comparison, or the change is never reported.
                    if (lastEventId != value && VariableUtil.isSet(19))
                        VariableUtil.notifyChanged(service, 19);
                    lastEventId = value;
                } catch (NullPointerException npe) {
                    Logger.error(LOG_DOMAIN, "phoneStateListenerServ", npe);
                }
                break;
            default:
                break;
            }
        }
    }

	private static final int[] ledColors = {0, -16777216, -10066330, -5592406, -1, -3407872, -30720, -10053376, -16737844,
			-8947849};
	private static final int[] eventIntervals = {-1, 110, 30, 30, 150, 100, 80, 80, 50, 10, 10, 140, 160, 105, 105, 105, 105, 105,
			105, 120, 40, 107, 145, 125, 103, 104, 122, 123, 142, 143, 40, 106, 2, 10, 175, 180, 80, 12, 185, 161, 10,
			195, 154, 14, 135, 182, 141, 16, 148, 149, 136};
	private final static String[] wakeTags = {
		"APP",
		"LOC-GPS",
		"LOC-NET",
		"WIFI-CHECK",
		"USER-ABSENT-WAKE",
		"WIFI-ENABLE",
		"GPS-TIMEOUT",
		"WIFI-TIMEOUT",
		"USER-ABSENT-WAKE-FINAL",
		"LOC-CELL",
		"PQ",
		"BT",
		"BT-ENABLE",
		"BT-TIMEOUT",
	};
	/**
	 * Holds one slot per wakeTags entry, so adding a tag grows this array too.
	 * One default interval per timer id, in milliseconds as passed to sendEmptyMessageDelayed.
	 * Indexed by timer ID. loadTimeouts and onTimerDing use IDs 0 to 13, so wakeTags needs at
	 * least 14 entries or these writes throw ArrayIndexOutOfBoundsException.
	 */
	private final static long[] lastRunTimes = new long[wakeTags.length];
	private final static String[] logTags = {
		"ACC",
		"LOC-GPS",
		"LOC-NET",
		"WIFI",
		"TIME",
		"APP",
		"CAL",
		"FOBS",
		"MBUT",
		"CLOG",
		"PSTATE",
		"ACCESS",
		"PROX",
		"LIGHT",
		"SMS",
		"SHAKE",
		"PRESSURE",
		"MAGNET",
		"CLIP",
		"TEMP",
		"BT",
		"HUMIDITY",
		"STEPC",
		"SYNC",
		"HEART",
		"CUSTOM-SETTINGS",
		"ACCESSIBILITY_SERVICES",
	};
	/**
	 * monitorActive and monitorWanted are indexed by position in logTags; inserting a tag in the
	 * middle shifts every later index.
	 */
	private final static int monitorCount = logTags.length;
	private static final String[] flagNames = {
		"WIFI-EN",
		"BT-EN",
		"BT-PAIR",
		"BT-LE-PAIR",
		"BT-UNKNOWN",
		"BT-LE-UNKNOWN",
		"APP-SERV",
		"APP-FORE",
		"MEDIA-HELD",
	};
	private static final Object startLock = new Object();
	/**
	 * eventCodes, whenOffPrefKeys, sensorKinds and sensorNames are parallel arrays of 10. They
	 * match the sensorListeners and sensors arrays, so index i means the same sensor in each.
	 * ACCEL and SHAKE share the "accelWhenOff" key.
	 * Entry s is the monitor index that must be
	 * enabled before a missing sensor in slot s is reported. For example, slot 3 (PROX) maps to 12
	 * and slot 4 (LIGHT) maps to 13, matching the need flags in setupSensors.
	 */
	// monitors that may be started or stopped when the power state changes
	private static final int[] eventCodes = {22, 0, 15, 12, 13, 16, 19, 24, 21, 17};
	private static final String[] whenOffPrefKeys = {
		"stepsWhenOff",
		"accelWhenOff",
		"accelWhenOff",
		"proxWhenOff",
		"lightWhenOff",
		"pressureWhenOff",
		"tempWhenOff",
		"heartWhenOff",
		"humidityWhenOff",
		"magnetWhenOff",
	};
	// default values for the preferences in whenOffPrefKeys
	private static final int[] sensorKinds = {2, 1, 1, 1, 1, 1, 2, 2, 2, 2};
	private static final String[] sensorNames = {
		"STEP",
		"ACCEL",
		"SHAKE",
		"PROX",
		"LIGHT",
		"PRESSURE",
		"TEMP",
		"HEART",
		"HUMIDITY",
		"MAGNET",
	};
	private static String cachedAppName = "";
	private static boolean debugFlag = false;
	private static volatile String cachedState = null;
	private static String currentText = "";
	/**
	 * -1 means no event id has been recorded yet.
	 */
	private static volatile int lastEventId = -1;
	private static volatile Map<Long, String> cachedStrings = new HashMap<>();
	private static Map<Integer, Location> lastLocations = new ConcurrentHashMap<>();
	private static Map<String, LocationListener> locationListeners = new HashMap<>();
	private static volatile Boolean calendarMonitorFlag = false;
	private static volatile long lastEventTime = 0L;
	private static Map<String, ScanResult> scanResults = new ConcurrentHashMap<>();
	/**
	 * Keyed like scanResults. Stale keys are removed from both maps together.
	 */
	private static Map<String, Long> lastSeenTimes = new HashMap<>();
	private static volatile Boolean btDisabledByApp = false;
	/**
	 * Sized to match the 51 entries of eventIntervals; keep both lengths equal.
	 */
	/**
	 * One slot per state id, so state ids run from 0 to 50. A null slot means nothing has been
	 * recorded for that state.
	 */
	private static String[][] cachedLists = new String[51][];
	private static String lastAmpTitle = null;
	private static boolean btReady = false;
	// last time an event fired per profile ID
	private static Map<Integer, Long> lastEventTimes = new ConcurrentHashMap<>();
	private static final LinkedList<Integer> eventIdQueue = new LinkedList<>();
	private static boolean overrideValue = true;
	private static boolean useOverride = false;
	private Handler timerHandler;
	private List<ReceiverDynamic> dynamicReceivers;
	private Set<String> registeredActions;
	private SharedPreferences prefs;
	public List<ReceiverDynamicUser> userReceivers;
	private final boolean[] monitorActive = new boolean[monitorCount];
	private PhoneStateListenerCommon phoneStateListener = null;
	private WifiManager.WifiLock wifiLock = null;
	private int btScanCount = 0;
	private Handler btHandler = null;
	/**
	 * Indexed by position in flagNames.
	 */
	private boolean[] neededFlags = new boolean[flagNames.length];
	private SensorEventListener[] sensorListeners = new SensorEventListener[10];
	private Sensor[] sensors = new Sensor[10];
	private SensorManager sensorManager = null;
	private ActivityManager activityManager = null;
	private AlarmManager alarmManager = null;
	private ContentResolver contentResolver = null;
	private LocationManager locationManager = null;
	private WifiManager wifiManager = null;
	private PendingIntent alarmIntent = null;
	private Object alarmLock = new Object();
	private PendingIntent userAbsentIntent = null;
	public HelperMonitorService helper = new HelperMonitorService(this);
    private static final Object lock2 = new Object();

    private static long btEnableEndTime;
    private static float accelThreshold, proxMin;
    private static float lastAccelY, lightThreshold;
    private static volatile int currentTaskId = -1;

    /**
     * One enabled flag and one running flag per monitor. The switches below use IDs 0 to 26, so
     * logTags needs at least 27 entries.
     */
    private final boolean[] monitorEnabled = new boolean[monitorCount];

    private String customIconName = null;
    private String foregroundApp = "",
            currentAppName = "";

    private boolean btActive = false;
    private boolean        btScanActive = false;
    private int          activeSensorCount = 0;
    /**
     * Indexed by calendar source code; a null entry means that source has no matcher.
     */
    private CalendarSource[] calendarMatchers = new CalendarSource[CalendarSource.count()];
    private long accelSamplingNanos = -1;
    public AppData          profileManager = null;

    private PendingIntent  cooldownIntent = null;

    /**
     * Indexed by calendar source. A stored time of 0 means no alarm is pending for that source.
     */
    private PendingIntent[]  alarmIntents = new PendingIntent[CalendarSource.count()];
    private Object alarmLock2 = new Object();
    private long[] calendarAlarmTimes = new long[CalendarSource.count()];

    private Map<Integer, ActionDef> pendingTasks = null;
    public ConcurrentLinkedDeque<Intent> intentQueue = null;

    private long lastGpsFixTime;
    private HashMap<Integer,List<CodeFilter>> codeFilters;

    private io.reactivex.Completable rxSubscription;
    // maps condition event codes to lists of pids
    public Map<Integer, List<Integer>> profileIdsByType;
    // maps connectivity events (state contexts) to lists of pids
    public Map<Integer, List<Integer>> connectivityEvents;
    private Resources appResources;

    private long inboxBusyMillis = 0;
    private long lastEventTime2 = 0;

    private BroadcastReceiver broadcastReceiver = null;

    private Set<Integer> activeIds = null;
    private Map<Integer, AlarmSpec> dayContexts;

    private Object lock = new Object();
    private static long btEnableStartTime;

	private Map<Integer, Features> appContexts;             // app
	private Map<Integer, LatLong> locationContexts;         // location

	private List<FileWatcher> calendarObservers;


	private Set<Integer> activeCodes;

	private Map<Integer, AlarmHelper> accessibilityContexts;

	// started services seen at the last check
	private Set<ComponentName> btDevices = null;


    private static boolean userPresent = true;
    private int accessTypes;

    private com.fenvolia.taskerm.util.ProfileList activeMonitors2;

    private static com.fenvolia.taskerm.notification.ChannelInfo normalNotificationInfo;
    private static com.fenvolia.taskerm.notification.ChannelInfo noProfilesNotificationInfo;
    private final Object cacheLock = new Object();
    private Map<Integer, Integer> eventCounts = null;
    // mount count per mount point
    private static Map<String, Integer> eventIdByName = new HashMap<>();
    private static String lastTrackTitle = null;
    private int gpsRequestCount = 0;
    private boolean volumeUpdatePending = false;
    private static boolean active = true;
    private static boolean hasPendingChange = false;

    private List<String> activeProfilesA, activeProfilesB, activeProfilesC;
    private Map<Integer, EventQueueEntry> accelerationMonitors;


    private PendingIntent pendingAlarm = null;
    private long lastAlarmCheckMs = 0L;
    private final Object cellLock = new Object();
    /**
     * Static and keyed by device address. It is written from the helper executor, hence the
     * concurrent map.
     */
    private static Map<String, MonitorItem> activeMonitors = new ConcurrentHashMap<>();
    private List<StateListener> cellListeners = new ArrayList<>();
    private int networkRequestCount = 0;
    // monitors that are not started while the user is absent
    private int[] btMonitorIds = new int[]{5, 1, 2, 3, 20};
    private Location lastFix = null;
    private int connectAttempts = 0;
    private boolean cellCheckActive = false;
    private boolean cellListening = false;
    private int cellCheckCount;
    private long lastCellMs;

    private long lastBtMs = 0;
    private long lastGpsMs = 0;
    private long lastHumidityTime = 0;
    private long lastPhoneMs = 0;
    private long lastMagnetTime = 0;
    private Handler handler = null;

    /**
     * Compared against SensorEvent.timestamp, so it is in nanoseconds. It is set only by a
     * successful registration of slot 1.
     */
    private long currentSensorDelay;
    private Map<Integer, GestureTracker> calendarProfiles;
    private static Map<String, MonitorItem> appTimersCache = new HashMap<>();
    private BluetoothProfile.ServiceListener bluetoothProfileListener = null;
    private long lastPollMs;
    private long lastMmsStamp;
    private long btScanStartTime;
    private long btScanDeadline;
    private ClipboardManager.OnPrimaryClipChangedListener clipboardListener = null;
    private Map<String, Object> extraMap = null;
    private BroadcastReceiver btReceiver = null;

    private long cooldownEndTime;
    private boolean flagsUpdated = false;

    private static long wifiEnableStartTime;
    private static long wifiEnableEndTime;





    /**
     * -2 means no baseline pass has run yet. Real timestamps are never negative, so any message
     * compares as newer than -2 or -1.
     */
    /**
     * -2 is the initial value, checked for code 147 in checkMatchStates.
     */
    private long lastSmsTime = -2L;
    private long lastMmsTime = -2L;




    private SecureSettingsMonitor secureSettings = new SecureSettingsMonitor(this);
    private SecureSettingsAccessMonitor secureSettingsAccess = new SecureSettingsAccessMonitor(this);

    /**
     * -1 means no event has been recorded yet; getLastEventType returns this value.
     */
    private static long lastEventTime3 = -1;
    private TimedContentObserver smsObserver = null, callLogObserver = null;

    private long lastCheckMs;
    private Object contentChangeObserver = null;
    private static final String LOG_DOMAIN = "M";
    /**
     * 1 * 1000 * 1000 * 1000 = 1,000,000,000, in the same units as the timeNow passed to
     * detectPeak. It is the quiet period after a shake trigger, and also how long a run of peaks
     * may pause before it is dropped.
     */
    private static final long shakeDetectInterval = (long)1 * 1000 * 1000 * 1000;



	// rounds down to a multiple of 1001
	public static final int roundToBlock(int value) {
		// Integer division truncates toward zero, so 2503 gives 2002 and -1500 gives -1001.
		return value / 1001 * 1001;
	}

	private void startHelperStop() {
		MonitorService service = this;
		Runnable stop = () -> service.stopSelfLocked();
		// The service stops whether the stopped notification is shown or fails; on failure the
		// error is logged first.
		helper.subscribe(HelperMonitorService.showStoppedNotification(this), () -> runForUnit(stop), e -> onStoppedNotificationError(stop, e));
	}

	private void stopSelfLocked() {
		synchronized (startLock) {
			stopSelf();
			// Releases the hold taken under tag "M" in lockAndStartService before the service
			// start.
			CalendarReceiverUtil.release(this, "M");
		}
	}

	/**
	 * Adapts a Runnable to the callback shape the subscription expects by returning Unit.INSTANCE after
	 * running it.
	 */
	private static kotlin.Unit runForUnit(Runnable runnable) {
		runnable.run();
		return kotlin.Unit.INSTANCE;
	}

	private static void onStoppedNotificationError(Runnable runnable, Throwable e) throws Exception {
		Logger.error("M", "Couldn't create tasker stopped notification", e);
		runnable.run();
	}

	public static boolean isEnabled(Context context) {
		SharedPreferences prefs = AndroidUtil.getPrefs(context);
		// A missing pref counts as enabled.
		return prefs.getBoolean("enabled", true);
	}
	
	public static void restart(Context context, boolean evenIfRunning) {
		restartService(context, evenIfRunning, false);
	}
	
	public static void restartService(Context context, boolean evenIfRunning, boolean sreamo) {
		boolean enabled = isEnabled(context);
		boolean isRunning = AndroidUtil.isServiceRunning(context, MonitorService.class.getName());
		Logger.debug ("M", "restart: enabled: " + enabled + " running: " + isRunning + " evenIfRunning: " + evenIfRunning);
		if (enabled) {
			HelperMonitorService.clearStoppedNotification(context);
			if (!isRunning || evenIfRunning)
				sendServiceRestart(context, sreamo);
		} else {
			// When disabled, no restart is sent; only the stopped notification is shown.
			HelperMonitorService.showStoppedNotification(context).subscribe(() -> noOpCallback(), e -> logRestartNotificationError(e));
		}
	}

	private static void logRestartNotificationError(Throwable e) throws Exception {
		Logger.error("M", "Couldn't create tasker stopped notification on restart", e);
	}
	
	public static void sendServiceRestart(Context context, boolean sreamo) {
		Intent intent = new Intent(context, MonitorService.class);
		intent.putExtra("eventType", 9995);
		intent.putExtra("sreamo", sreamo);
		startServiceAsync(context, intent);
	}
	
	public static io.reactivex.Completable startServiceRx(Context context, Intent intent) {
		return BackgroundRunner.run(com.fenvolia.taskerm.util.ContextUtil.of(context).schedulers().background(), ()->lockAndStartService(context, intent)).doOnError(e->logStartError(e)).onErrorComplete();
	}

	private static void lockAndStartService(Context context, Intent intent) {
		boolean ok = true;
		if (! isEnabled(context)) {
			HelperMonitorService.showStoppedNotification(context).subscribe(() -> noOpAction(), e-> logEventNotificationError(e));
			boolean isRestart = false;
			int eventType = -1;
			Bundle extras = intent.getExtras();
			if (extras != null && extras.containsKey("eventType")) {
				eventType = extras.getInt("eventType");
				// Only the two restart codes, 9995 from sendServiceRestart and 9987 from
				// restartIfRunning, get through while the service is disabled. Every other event,
				// including 9983 status requests and 9996 system events, is dropped and only
				// logged.
				isRestart = (eventType == 9995) || (eventType == 9987);
			}
			if (!isRestart) {
				ok = false;
				String eventDesc    = "?";
				String actualIntent;
				// A 9996 intent is built by buildSystemEventIntent, which stores the original
				// broadcast's action under "eventAct", so the log names that action instead of the
				// wrapper's. eventType only becomes 9996 when extras were present, so extras is
				// non-null here.
				if (eventType == 9996) actualIntent = extras.getString("eventAct");
				else actualIntent = intent.getAction();
				if (actualIntent != null) eventDesc = actualIntent;
				Logger.debug("M", "ignoring event when disabled: " + eventDesc);
			}
		} else {
			HelperMonitorService.clearStoppedNotification(context);
		}
		
		if (ok) {
			CalendarReceiverUtil.acquire(context, "M");
			// Starting and stopSelfLocked share startLock, so a start request and a stop cannot
			// interleave.
			synchronized (startLock) { 
				try {
					// A failure to start is logged and not rethrown, so callers of startServiceRx
					// are not told about it.
					ForegroundHelper.startService(context, intent, com.fenvolia.taskerm.util.ContextUtil.targetApi(context), true, true);
				} catch (Exception e) {
					Logger.debug("M", "On start service", e);
					// onStartCommand, which releases the hold, won't run.
					CalendarReceiverUtil.release(context, "M");
				}
			}
		}
	}

	private static void logEventNotificationError(Throwable e) throws Exception {
		Logger.error("M", "Couldn't create tasker stopped notification on event", e);
	}

	private static void logStartError(Throwable e) throws Exception {
		Logger.debug("M", "Couldn't lockAndStartService", e);
	}
	
	public static void startServiceAsync(Context context, Intent intent) {
		BackgroundRunner.subscribe(startServiceRx(context, intent), context);
	}

	// when the override is active its value replaces the given one
	private boolean updateScreenState(boolean value) {
		if (useOverride) {
			return overrideValue;
		}
		return value;
	}
	
	public static boolean checkPermission(Context context) {
		return new com.fenvolia.taskerm.util.ServicePermissions(context).areGranted();
	}
	
	public static void restartIfRunning(Context context, boolean onlyIfRunning) {
		if (!onlyIfRunning || AndroidUtil.isServiceRunning(context, MonitorService.class.getName())) {
			Intent intent = new Intent(context, MonitorService.class);
			intent.putExtra("eventType", 9987);
			startServiceAsync(context, intent);
		}
	}

	private static boolean isKeepWifiOn() {
		synchronized(calendarMonitorFlag) {
			return calendarMonitorFlag;
		}
	}

	private static boolean isWifiDisablePending() {
		synchronized(btDisabledByApp) {
			return btDisabledByApp;
		}
	}

	public static void setKeepWifiOn(String reason) {
		synchronized (calendarMonitorFlag) {
			Logger.debug("M", "setKeepWifiOn: " + reason);
			calendarMonitorFlag = false;
		}
	}

	public static long getLastWifiDisableAgoMs() {
		synchronized(calendarMonitorFlag) {
			long now = System.currentTimeMillis();
			// Worked example: now 10000 and lastEventTime 7500 give 2500 ms. While lastEventTime
			// is still 0, the result is the full time since the epoch.
			long agoMS = now - lastEventTime;
			Logger.debug ("M", "lastWifiDisableAgoMS: " + agoMS);
			return agoMS;
		}
	}

	public static void clearWifiDisablePending() {
		synchronized(btDisabledByApp) {
			btDisabledByApp = false;
		}
	}
	
	private static void setNeedDisable(boolean setting, String reason) {
		synchronized(calendarMonitorFlag) {
			Logger.debug ("M", "setNeedDisable: " + reason + " -> " + setting);
			calendarMonitorFlag = setting;
		}
	}

	private static void setWifiDisablePending(boolean setting) {
		synchronized(btDisabledByApp) {
			btDisabledByApp = setting;
		}
	}

	public static int[] getQueuedEventIds() {
		int[] ids = null;
		// Copies the queue under its lock so callers get a snapshot that later queue changes
		// cannot affect.
		synchronized(eventIdQueue) {
			ids = new int[eventIdQueue.size()];
			for (int i=0; i<ids.length; i++) {
				ids[i] = eventIdQueue.get(i);
			}
		}
		return ids;
	}
	
	public static void sendSmsBroadcast(Context context, int timeMS, String dest, String body, String fullBody) {
		Intent messageIntent = new Intent("net.ixletro.android.tasker.SMSUM");
		// Limited to this app's package, so only its own receivers get the broadcast.
		messageIntent.setPackage(context.getPackageName());
		messageIntent.putExtra("num", dest).putExtra("bdy", body).putExtra("mmsbdy", fullBody).putExtra("acct", timeMS);
		context.sendBroadcast(messageIntent);
	}
	
	private static boolean checkCellInfos(MonitorService ms, boolean onlyRecorded) {
		Logger.debug("M", "checkCellInfos: use last: " + onlyRecorded);
		// The phone state listener's recorded infos are used only when onlyRecorded is set. When
		// they are empty, the telephony manager is queried instead.
		List infos = onlyRecorded ? ms.phoneStateListener.getLastCellInfos() : null;
		if (AndroidUtil.isEmpty((Collection)infos)) {
			Logger.debug("M", "empty update infos, query all infos from telephony manager");
			infos = CellIdExtractor.getCellInfos(ms, CellIdExtractor.getTelephonyManager(ms));
		}
		
		boolean changed = false;
		if (!AndroidUtil.isEmpty((Collection)infos)) {
			Logger.debug("M", "checkCellInfos: have : " + infos.size() + " infos");
			changed = ms.recordCellLocation(CellIdExtractor.toCellLocations(infos));
		} else {
			Logger.debug("M", "still empty update infos");
		}
		// Stays false when no cell infos could be obtained at all.
		return changed;
	}
	
	private static void setLastCellId(String id) {
		Logger.debug("M", "set lastCellID: " + id);
		cachedState = id;
	}

	public static List<String> getDebugEntries() {
		List<String> pairs = new ArrayList<String>();
		synchronized(cachedStrings) {
			Object[] keys = cachedStrings.keySet().toArray();
			// The keys are Long timestamps sorted newest first. compareDescending swaps its
			// operands to get that order.
			Arrays.sort(keys, (k1, k2) -> compareDescending(k1, k2));
			for (Object key : keys) {
				pairs.add(CalendarSource.formatTime((Long) key) + " " + cachedStrings.get((Long) key));
			}
		}
		return pairs;
	}

	private static int compareDescending(Object first, Object second) {
		// Any non-Long key throws ClassCastException.
		return ((Long) second).compareTo((Long) first);
	}

	public static String getLastCellId() {
		return cachedState;
	}

	public static int getLastEventId() {
		return lastEventId;
	}

	public static int getSignalLevel() {
		return currentTaskId;
	}

	public static long getLastEventType() {
		return lastEventTime3;
	}

	public static void sendStatusRequest(Context context) {
		startServiceAsync(context, new Intent(context, MonitorService.class).putExtra("eventType", 9983));
	}

	public static void sendUserIntent(Context context, Intent intent, int pid) {
		// Modifies the caller's intent in place by setting its component and adding the PID extra.
		intent.setComponent(new ComponentName(context, MonitorService.class.getName()));
		intent.putExtra("UserIntentPIDExtra", pid);
		startServiceAsync(context, intent);
	}

	/**
	 * Wraps a system broadcast in a service intent with eventType 9996. The original action and
	 * data are kept under "eventAct" and "eventDt".
	 */
	private static Intent buildSystemEventIntent(Context c, Intent intent, int convertedId) {
		Intent chIntent = new Intent(c, MonitorService.class);
		chIntent.putExtra("eventType", 9996);
		String action = intent.getAction();

		Bundle eventExtras = null;
		// A failure reading the extras only drops them; the event is still forwarded.
		try {
			eventExtras = intent.getExtras();
		} catch (Throwable t) {
			Logger.debug("M", "Error getting system event intent extras", t);
		}
		if (eventExtras != null) {
			chIntent.putExtra("eventExt", eventExtras);
		}
		
		chIntent.putExtra("eventAct", action);
		
		String dataString = intent.getDataString();
		if (dataString != null) 
			chIntent.putExtra("eventDt", dataString);
		// -1 means no converted id, and the extra is then left out.
		if (convertedId != -1) 
			chIntent.putExtra("eventConID", convertedId);
		
		// For SMS broadcasts, the whole original intent is also carried as an intent: URI string.
		if ("android.provider.Telephony.SMS_RECEIVED".equals(action) ||
			"android.intent.action.DATA_SMS_RECEIVED".equals(action)) {
			String originalIntentUri = intent.toUri(Intent.URI_INTENT_SCHEME);
			chIntent.putExtra("eventOrigIntent", originalIntentUri.toString());
		}

		return chIntent;
	}
	
	public static void sendSystemEvent(Context c, Intent originalIntent, int convertedId) {
		sendSystemEventChecked(c, originalIntent, convertedId, false);
	}
	
	public static void sendSystemEventChecked(Context c, Intent originalIntent, int convertedId, boolean firstRunCheck) {
		if (firstRunCheck) com.fenvolia.taskerm.util.IntentChecker.check(originalIntent);
		Intent chIntent = buildSystemEventIntent(c, originalIntent, convertedId);
		startServiceAsync(c, chIntent);
	}

	public static String getCustomNotificationId(Context context) {
		// In kid mode the first project's channel id is used instead of the fixed id.
		if (Kid.isKid(context)) {
			return AppData.fromContext(context).getProject(0).getSettings().getChannelId();
		}
		return "cust_notification";
	}

	public static void sendIcomMessage(Context context, String info) {
		Intent intent = new Intent("net.ixletro.android.tasker.ICOMUM");
		intent.putExtra("title", info);
		intent.setComponent(new ComponentName(context, MonitorService.class.getName()));		
		startServiceAsync(context, intent);
	}

	public static void sendPrefMessage(Context context, String info) {
		// "clock_alarm" is never forwarded to the service.
		if (!"clock_alarm".equals(info)) {
			Intent intent = new Intent("net.ixletro.android.tasker.PREFUM");
			intent.putExtra("title", info);
			intent.setComponent(new ComponentName(context, MonitorService.class.getName()));		
			startServiceAsync(context, intent);
		}
	}

	public static void disableService(Context context, boolean warn) {
		// The pref is written before the broadcast so that receivers reading isEnabled already see
		// false.
		setEnabledPref(context, false);
		AndroidUtil.clearOnDisable(context);
		sendMscBroadcast(context);
		if (warn)
			AndroidUtil.showMessage(context, net.ixletro.android.taskerm.R.string.blank, net.ixletro.android.taskerm.R.string.word_disabled, 1);
	}

	public static void sendMscBroadcast(Context context) {
		Intent intent = new Intent("net.ixletro.android.tasker.MSC");
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	public static void setEnabledPref(Context context, boolean enabled) {
		SharedPreferences prefs = AndroidUtil.getPrefs(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("enabled", enabled);
		// commit() writes synchronously, so a following isEnabled call sees the new value.
		editor.commit();
	}

	public static boolean hasActiveSensorTag(String tag) {
		boolean hasIt = false;
		synchronized(appTimersCache) {
			for (MonitorItem mi : appTimersCache.values()) {
				if (mi.isActive()) {
					// Only active monitors count, and the tag may match either the monitor's name
					// or its address.
					if (mi.getName().equals(tag) || mi.getAddress().equals(tag)) {
						hasIt = true;
						break;
					}
				}
			}
		}
		return hasIt;
	}

	/**
	 * sensorType is an index into neededFlags, so it must lie in 0..flagNames.length-1 (0..8). Any
	 * other value throws ArrayIndexOutOfBoundsException.
	 */
	public boolean isSensorEnabled(int sensorType) {
		return neededFlags[sensorType];
	}

	private void doRestart(boolean force) {
		Logger.debug("M", "RESTART");
		Logger.trace("M", "restart");
		RunLog.log(this, prefs, RunLog.Type.Restart);
		tidyUp(force);
		loadTimeouts(true, true);
		MonitorService service = this;
		// The timer handler is built on the main thread because a Handler made with no Looper
		// binds to the thread that creates it. Timer messages are therefore delivered on the main
		// thread.
		helper.runOnMainThread(() -> service.initTimerHandler());
		// The snapshot and the old data must be captured before initializeMonitor replaces them. The old
		// data is then used to carry profile and plugin state over and to delist against the snapshot.
		ProfileList snapshot = this.activeMonitors2;
		AppData oldData = profileManager;
		locationManager = null;
		// If loading fails, monitors stay stopped and state stays cleared; only queryStateAsync runs.
		if (initializeMonitor(false)) {
			restoreProfiles(oldData);
			takeOverActivation(oldData);
			loadSavedLocations();
			activateProfiles(oldData, profileManager);
			delistUnmatchedProfiles(snapshot, oldData);
			refreshWifiEnableFlag();
			checkAllStates(false, (int[]) null);
			processProfileChanges(profileManager.getAllProfileIds(), snapshot, "restart");
		}
		queryStateAsync();
		Logger.trace("M", "restart end");
		Logger.debug("M", "RESTART DONE");
		com.fenvolia.taskerm.rx.EventBus.post(new com.fenvolia.taskerm.helper.EventMonitorRestarted());
	}


	private void activateProfiles(AppData previous, AppData current) {
		for (Profile profile : current.getProfiles(-2)) {
			// Disabled profiles are skipped.
			if (!profile.isDisabled()) {
				checkProfileMatches(profile);
			}
		}
	}

	// refreshes the flags, then keeps those values across applying them
	private void refreshWifiEnableFlag() {
		updateFlags("setWifiEnableFlag");
		// Takes a copy, not a reference, so whatever clearFlags writes into neededFlags is
		// overwritten by the values from updateFlags.
		boolean[] saved = Arrays.copyOf(neededFlags, neededFlags.length);
		clearFlags("setWifiEnableFlag");
		neededFlags = Arrays.copyOf(saved, saved.length);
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
                    AndroidUtil.flashErrorRes(this, R.string.f_system_calendar_error, new Object[0]);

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
                            AlarmHelper.getAlarmType(this, checkPermission(this)), "M/refreshCal");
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
    private synchronized io.reactivex.Completable getStartupChain() {
        if (rxSubscription == null) {
            initCollections(true);
            rxSubscription = ContextUtil.of(this).whenAppReady()
                    .subscribeOn(helper.getScheduler())
                    .andThen(buildStartupChain())
                    .cache();
        }

        return rxSubscription;
    }

    private void runOnStartupChain(Runnable r, WorkerThread<?> on, String m) {
        helper.runAfter(getStartupChain().observeOn(on.getScheduler()), r);
    }

    public void postRunnable(Runnable r, String m) {
        runOnStartupChain(r, (WorkerThread) helper.getWorker().getThread(), m);
    }

    private void postToStartupChain(Runnable r, String m) {
        helper.runAfter(getStartupChain().observeOn(helper.getScheduler()), r);
    }


    private io.reactivex.Completable buildStartupChain() {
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
        // The handler is bound to the main looper, so timer messages are handled there. Until it
        // exists, startTimer and stopTimer return false and hasTimer is false.
        initTimerHandler();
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
                refreshWifiEnableFlag();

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
                setLastAppUsage(UsageQuery.recent(this, 10 * 60 * 1000L), "doInitialMatchChecks");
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
        PluginHelper.init(this);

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
            activityManager = (ActivityManager) SystemServices.getService(this, "activity", "M", "init");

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
                    locationManager = (LocationManager) SystemServices.getService(this, "location", "M", "init");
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
                    VariableUtil.isSet(50);
            boolean needPressure = monitorEnabled[16] ||
                    VariableUtil.isSet(65);
            boolean needMagnet = monitorEnabled[17] ||
                    VariableUtil.isSet(59);
            boolean needTemp = monitorEnabled[19] ||
                    VariableUtil.isSet(85);
            boolean needHeart = monitorEnabled[24] ||
                    VariableUtil.isSet(40);
            boolean needHumidity = monitorEnabled[21] ||
                    VariableUtil.isSet(44);

            if (needProx || needAccel || needStepDetector || needLight || needPressure ||
                needMagnet || needTemp || needHumidity || needHeart) {
                if (haveSensorManager()) {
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
                    AndroidUtil.flashErrorRes(this, R.string.f_no_sensor, new Object[] { StringLookup.get(this, stringID, new Object[0]).toLowerCase() });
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
                Logger.error("M", "couldn't start " + wakeTags[4] + ", not acquiring lock");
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
                    Logger.debug("M", "timer already started: " + wakeTags[id]);
            }
            else {
                if(id != 0)
                    Logger.debug("M", "start timer: " + wakeTags[id] + " " + interval + "ms");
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
                Logger.debug("M", "stop timer: " + wakeTags[id]);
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

    private void handleUserIntent(Intent intent) {
        // The PID extra is removed before the extras are copied into variables below, so it never
        // becomes an intent variable.
        int pid = intent.getIntExtra("UserIntentPIDExtra", -1);
        intent.removeExtra("UserIntentPIDExtra");

        AppData data = profileManager;
        if (data == null)
            return;

        Profile p = data.getProfile(pid);
        if (p == null) {
            Logger.warn("M", "handleUserIntent: no profile for ID " + pid);
            return;
        }

        if (!p.isEnabled()) {
            return;
        }

        // The incoming intent is rebuilt as a code-599 action so it can be compared with the
        // profile's filter through matches().
        Action action = new Action(599);

        String value = intent.getAction();
        if (value == null)
            value = "";
        action.setString(0, value);

        if (!AndroidUtil.isEmpty(intent.getCategories())) {
            // Only the first two categories are stored, in int args 1 and 2. Unknown categories
            // (-1) become 0, and any further categories are counted but dropped.
            int i = 0;
            for (String cs : intent.getCategories()) {
                int code = ActionUtil.getCategoryCode(cs);
                if (code == -1)
                    code = 0;
                if (i < 2)
                    action.setInt(i + 1, code);
                i++;
            }
        }

        value = intent.getScheme();
        if (value == null)
            value = "";
        action.setString(3, value);

        value = intent.getType();
        if (value == null)
            value = "";
        action.setString(4, value);

        // check filter
        Action aa = (Action) p.getContext(7);
        if (aa == null) {
            return;
        }
        if (aa.matches(action, this, contentResolver, null)) {

            // intent matches filter

            Bundle vars = new Bundle();

            String dataString = intent.getDataString();

            if(dataString != null)
                vars.putString("%intent_data", dataString);
            Bundle oldExtras = intent.getExtras();
            if (oldExtras != null) {
                for (String key : oldExtras.keySet()) {
                    Object obj = oldExtras.get(key);

                    // Keys are lowercased before conversion. Which of two colliding keys gets the
                    // "_dup" suffix depends on keySet iteration order.
                    String baseVarName = '%' + VariableUtil.toVarName(key.toLowerCase());
                    String varName = baseVarName;

                    // avoid collisions like abc.def.ghi and abc_def_ghi
                    while (vars.containsKey(varName))
                        varName = varName + "_dup";

                    if(obj == null) {
                        //we have a null object, just set an empty string then
                        vars.putString(varName, "");
                    } else if (obj.getClass() == String[].class) {
                        String[] strings = (String[]) obj;
                        for (int i = 0; i < strings.length; i++)
                            vars.putString(varName + String.valueOf(i + 1), strings[i]);
                    } else if (obj.getClass() == int[].class) {
                        int[] nos = (int[]) obj;
                        for (int i = 0; i < nos.length; i++)
                            vars.putString(varName + String.valueOf(i + 1), String.valueOf(nos[i]));
                    } else if (obj.getClass() == ArrayList.class) {
                        ArrayList<?> objs = (ArrayList<?>) obj;
                        for (int i = 0; i < objs.size(); i++)
                            vars.putString(varName + String.valueOf(i + 1),
                                    String.valueOf(objs.get(i)));
                    } else {
                        // If unparcelling or conversion fails, obj stays the original Bundle and
                        // its toString() is stored instead.
                        try{
                            if(obj.getClass() == Bundle.class) {
                                Bundle bundle = (Bundle) obj;
                                // unparcels the bundle, so bad content fails here
                                bundle.size();
                                obj = BundleBuilder.format(BundleBuilder.convert(bundle));
                            }
                        } catch(BadParcelableException badParcelableException) {
                            Logger.error("M", "handleUserIntent", badParcelableException);
                        } catch(Throwable t) {
                            Logger.error("M", "handleUserIntent throwable", t);
                        }
                        Logger.debug("M", "add var: " + varName);
                        vars.putString(varName, obj.toString());
                    }
                }
            }

            // Timestamps are kept per profile ID and recorded only when the instant activation
            // went ahead.
            if (checkInstantActivation(p, action, vars))
                lastEventTimes.put(pid, System.currentTimeMillis());

            // The filter's state is cleared only after a match. A non-matching intent leaves it as
            // it is.
            aa.clearState();
        }
    }


    private void handleCommandIntent(Intent intent) {
        String command = intent.getStringExtra("title");

        boolean matched = false;
        // Both arrays must stay aligned with eventCodes and have 10 entries. "accelWhenOff" sits
        // at indices 1 and 2, so that one command runs handleSensorOff twice, with event codes 0
        // and 15.
        for (int i = 0; i < 10; i++)
            if (whenOffPrefKeys[i].equals(command)) {
                matched = true;
                handleSensorOff(i, command);
            }

        if (!matched) {
            // Reached only when no sensor key matched. The title extra must be present, because
            // command.equals is called on it.
            if (command.equals("appcheckMethod")) {
                updateFlags("handlePrefsIntent");

                if (Features.isAppCheckActive(this))
                    postRunnable(TimedRunnable.create(this, 600000L), "handlePrefsIntent");

                if (monitorEnabled[5])
                    startMonitor(5);
                else
                    stopMonitor(5, "hpi");
            }
            else if (command.equals("mFn")) {
                if (Settings.isForegroundEnabled(this, prefs))
                    setForegroundState(true);
                else {
                    stopForegroundService();
                    cancelNotification();
                }
            } else if (command.equals("lfdd")) {
                // The check and the restart happen under lock so two commands can't interleave
                // stop/start. The alarm is restarted only when the user-absent wakelock is not
                // held.
                synchronized (lock) {
                    if (userAbsentIntent != null && !CalendarReceiverUtil.isWakeLockHeld("Tasker.UserAbsentWakelock")) {
                        stopUserAbsentUpdates();
                        startUserAbsentAlarm();
                    }
                }

            } else
                loadTimeouts(
                        command.equals("wfpiod") ||
                        command.equals("wip") ||
                        command.equals("lfdd"),
                        command.equals("btpiod") ||
                                command.equals("bttp") ||
                                command.equals("lfdd")
                );
        }
    }

    private void handleSensorOff(int sensor, String command) {
        int sensorType = sensorKinds[sensor];
        if (!checkPermission(this)) {
            checkStartStop(
                    eventCodes[sensor],
                    command,
                    sensorType,
                    isCharging());
        }
        if (getStateValue(command, sensorType, false) == 2)
            startSensorHelper();
        else
            stopSensorHelperIfUnused();
    }

    private void registerEventFilter(int scene, Action action) {
        IntentFilter filter;
        boolean exported = false;

        int eventType = action.getCode();

        if (ActionCodes.canExport(eventType))
            exported = action.isExported();

        // action.getPriority() is used as an index into event_priority_values, so it must be
        // within that array's length.
        int[] intentPriorities = appResources.getIntArray(R.array.event_priority_values);
        int priority = intentPriorities[action.getPriority()];

        filter = new IntentFilter();
        for (String actionText : ActionCodes.getActions(action))
            if (actionText != null) {
                filter.addAction(actionText);

                // On SDK 19 and up, and only with RECEIVE_SMS granted, the SMSUM filter also
                // listens for the system SMS_RECEIVED broadcast.
                if (AndroidUtil.getSdkVersion() >= 19 && actionText.equals("net.ixletro.android.tasker.SMSUM")
                        && AndroidUtil.hasPermission(this, "android.permission.RECEIVE_SMS", "MregisterIntent"))
                    filter.addAction("android.provider.Telephony.SMS_RECEIVED");
            }
        filter.setPriority(priority);

        String scheme = ActionCodes.getDataScheme(eventType);
        if (scheme != null)
            filter.addDataScheme(scheme);

        registerDynamicReceiver(filter, exported, scene);
    }

    private void registerAllReceivers() {
        // connectivity events: a receiver per profile for each of the event's actions
        for (Map.Entry<Integer, List<Integer>> entry: connectivityEvents.entrySet()) {
            List<Integer> sceneIDs = entry.getValue();

            int eventType = entry.getKey();
            if (ConnectivityEvents.hasOwnRegistration(eventType))
                continue;

            for (int j = 0; j < sceneIDs.size(); j++) {
                int sceneID = sceneIDs.get(j);

                // prevAction resets per profile. When the enter and exit actions are the same
                // string, only one receiver is registered.
                String prevAction = null;

                for (int i = 0; i < 2; i++) {
                    String action;

                    if (i == 0)
                        action = ConnectivityEvents.getEnterAction(this, entry.getKey());
                    else {
                        action = ConnectivityEvents.getExitAction(this, entry.getKey());
                    }

                    if (action != null && (prevAction == null || !action.equals(prevAction))) {
                        IntentFilter filter = new IntentFilter();
                        "android.net.conn.CONNECTIVITY_CHANGE".equals(action);

                        filter.addAction(action);

                        // exported if a context of the profile has code 105 with its third argument set
                        boolean exported = false;
                        // Only event 105 can be exported. It is exported if any of contexts 4 to 6
                        // is a code-105 filter with bool arg 3 checked.
                        if (eventType == 105) {
                            Profile profile = profileManager.getProfile(sceneID);

                            for (int k = 4; k <= 6; k++)
                                if (profile.hasContext(k)) {
                                    CodeFilter cf = (CodeFilter) profile.getContext(k);
                                    if (cf.getCode() == 105 &&
                                            cf.getBoolArg(3).isChecked()) {
                                        exported = true;
                                        break;
                                    }
                                }
                        }

                        registerDynamicReceiver(filter, exported, sceneID);
                        prevAction = action;

                        // The helper is told once per receiver registered, so it can be called
                        // several times per profile.
                        if (eventType == 110)
                            helper.onEventReceiverRegistered();
                    }
                }
            }
        }

        // register event receivers
        {
            Set<Integer> done = new HashSet<Integer>();
            Set<Integer> delayReconfig = new HashSet<Integer>();

            Set<Integer> currEventTypes = ActionCodes.getEventTypes();

            for (Map.Entry<Integer, List<Integer>> entry : profileIdsByType.entrySet()) {
                int eventType = entry.getKey();
                // 599 profiles get per-profile user receivers. Intent events and code 7 get
                // per-profile filters and go into done. Every other type is marked for its
                // receiver component to be enabled.
                if (eventType == 599) {
                    for (int profileId : entry.getValue())
                        registerUserReceiver(profileId);
                } else if (ActionCodes.isIntentEvent(eventType)
                        || eventType == 7) {
                    done.add(eventType);

                    List<Integer> sceneIDs = entry.getValue();
                    for (int j = 0; j < sceneIDs.size(); j++) {
                        int sceneID = sceneIDs.get(j);
                        Profile profile = profileManager.getProfile(sceneID);
                        Action aa = (Action) profile.getContext(7);
                        //create and register a dynamic receiver for this action
                        registerEventFilter(sceneID, aa);
                    }
                } else
                    delayReconfig.add(eventType);
            }

            // register dynamic broadcast receiver
            {
                IntentFilter filter = new IntentFilter();

                // A system action is added to the shared filter only when its event code is not in
                // done, that is, not already served by a per-profile filter.
                if (Features.isAvailable(this))
                    if (profileManager.isAllowed(0) && !done.contains(463))
                        filter.addAction("net.ixletro.android.tasker.NWINNY");

                if (!done.contains(1000))
                    filter.addAction(Intent.ACTION_USER_PRESENT);

                if (!done.contains(413))
                    filter.addAction(Intent.ACTION_SHUTDOWN);

                if (!done.contains(210))
                    filter.addAction(Intent.ACTION_SCREEN_OFF);
                if (!done.contains(208))
                    filter.addAction(Intent.ACTION_SCREEN_ON);

                if (hasStateMapping(40))
                    filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);

                if (usesBluetooth()) {
                    filter.addAction("android.bluetooth.headset.action.STATE_CHANGED");
                    filter.addAction("android.media.SCO_AUDIO_STATE_CHANGED");
                    filter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
                    filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
                    filter.addAction("android.bluetooth.a2dp.action.SINK_STATE_CHANGED");
                    filter.addAction("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED");
                }

                if (!filter.hasAction("android.bluetooth.device.action.ACL_CONNECTED")
                        && (profileManager.usesCode(341) || TaskerAppWidgetConfigure.hasWidgetFor(this, 341))) {
                    filter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
                    filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
                }

                if ((activeIds.contains(3) || usesBluetooth()) && !hasStateMapping(2))
                    filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");

                if (activeIds.contains(101))
                    filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");

                if (activeIds.contains(0))
                    filter.addAction("android.intent.action.AIRPLANE_MODE");

                if (activeIds.contains(72))
                    filter.addAction("android.media.RINGER_MODE_CHANGED");

                // The settings watcher's reports also check a Matter Device state (186) again.
                if (hasStateMapping(186) && !done.contains(2075))
                    filter.addAction("net.ixletro.android.tasker.CUSSETCHNG");

                filter.addAction("android.net.conn.TETHER_STATE_CHANGED");

                if ((activeIds.contains(46) || activeIds.contains(72)) && InterruptionFilterUtil.isSupported())
                    filter.addAction("net.ixletro.android.tasker.NSI.ACTION_FILTER_CHANGED");

                if (activeIds.contains(93) || activeIds.contains(94) || activeIds.contains(95) || activeIds.contains(96)
                        || activeIds.contains(97) || activeIds.contains(98) || activeIds.contains(99)) {
                    filter.addAction("org.openintents.audio.action_volume_update");
                    filter.addAction("android.media.VOLUME_CHANGED_ACTION");
                }

                if (!activeIds.contains("android.intent.action.ACTION_POWER_CONNECTED"))
                    filter.addAction("android.intent.action.ACTION_POWER_CONNECTED");

                if (!activeIds.contains("android.intent.action.ACTION_POWER_DISCONNECTED"))
                    filter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");

                filter.setPriority(999);

                // The shared receiver is registered only if at least one action was added. pid -1
                // means it belongs to no profile.
                if (filter.actionsIterator().hasNext())
                    registerDynamicReceiver(filter, false, -1);
            }

            if (!done.contains(453) &&
                    !done.contains(450)) {
                IntentFilter filter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
                filter.addDataScheme("package");
                registerDynamicReceiver(filter, false, -1);
            }

            if (!done.contains(134)) {
                Action action = new Action(134);
                registerEventFilter(-1, action);
            }

            if (done.contains(216))
                ComponentUtil.setComponentEnabled(this, LongPressSearch.class.getName(),
                        done.contains(216));

            currEventTypes.add(6);
            {
                for (Integer var : VariableUtil.getVariableCodes()) {
                    if (VariableUtil.needsReceiver(var))
                        if (!done.contains(6))
                            delayReconfig.add(6);
                }
            }

            // Each known event type's receiver component is enabled exactly when it is in
            // delayReconfig and disabled otherwise.
            for (int event : currEventTypes)
                setReceiverEnabled(
                        event,
                        delayReconfig.contains(event));
        }

        registerReceivers();
    }


    private boolean usesBluetooth() {
        return hasStateMapping(3) ||
                hasTriggerMapping(2080);
    }


    private IntentFilter createUserFilter(Profile p, Action action) {
        Bundle vars = BundleBuilder.build(
                profileManager,
                this,
                p,
                null,
                "registerUserReceiver");

        // The action text is expanded with the profile's variables. Scheme and type are expanded
        // without them.
        String s = VariableUtil.expand(this, action.getStringArg(0).getText(), vars);
        int cat1 = action.getIntArg(1).getInt();
        int cat2 = action.getIntArg(2).getInt();
        String scheme = VariableUtil.expand(this, action.getStringArg(3).getText());
        String type = VariableUtil.expand(this, action.getStringArg(4).getText());

        IntentFilter filter = new IntentFilter();
        // An empty action leaves the filter with no actions. registerUserReceiver then gets an
        // exception from getAction(0) and treats the action as null.
        if (!TextUtils.isEmpty(s))
            filter.addAction(s);

        String c1 = ActionUtil.getCategoryName(cat1), c2 = ActionUtil.getCategoryName(cat2);

        if (!TextUtils.isEmpty(c1))
            filter.addCategory(c1);
        if (!TextUtils.isEmpty(c2))
            filter.addCategory(c2);

        if (!TextUtils.isEmpty(scheme))
            filter.addDataScheme(scheme);
        if (!TextUtils.isEmpty(type))
            try { filter.addDataType(type); } catch (IntentFilter.MalformedMimeTypeException e) { Logger.warn("M", "userIntentFilter: bad type: " + type); }

        int priority = action.getPriority();
        filter.setPriority(priority);

        Logger.debug("M", "userIntentFilter: " + s +
                " c1: " + c1 + " c2: " + c2 + " s: " + scheme + " t: " + type);

        return filter;
    }

    /**
     * Builds the profile's user-intent filter and registers a receiver for it. Registration is
     * skipped when the filter's first action equals any of bQuickFixActions.
     */
    public void registerUserReceiver(int profileId, String... bQuickFixActions) {
        Profile profile = profileManager.getProfile(profileId);

        Action aa = (Action) profile.getContext(7);

        IntentFilter filter = createUserFilter(profile, aa);

        String action;
        try {
            action = filter.getAction(0);
        } catch (Throwable ignored) {
            action = null;
        }
        String filterAction = action;
        // With a null action the quick-fix check is skipped and the receiver is always registered.
        if (action != null) {
            Boolean samePresent = BundleBuilder.any(bQuickFixActions, quickFixAction -> isSameAction(filterAction, quickFixAction));
            if (samePresent) return;
        }

        ReceiverDynamicUser receiver = new ReceiverDynamicUser(aa.isExported(), profileManager.getProfile(profileId), action);
        registerReceiver(receiver, filter);

        // User receivers are tracked in userReceivers, separately from the dynamic receiver list.
        userReceivers.add(receiver);

    }

    private static Boolean isSameAction(String filterAction, String other) {
        return other.equals(filterAction);
    }


    /**
     * Synchronized so the duplicate check, registration and list updates for one filter can't
     * interleave with another call.
     */
    private synchronized void registerDynamicReceiver(IntentFilter filter, boolean exported, int pid) {


        if(helper.isDuplicate(filter, pid)) {
            Logger.debug("M", "registerDynamic: not registering duplicate filter");
            return;
        }

        Profile p;
        if (pid == -1)
            p = null;
        else
            p = profileManager.getProfile(pid);

        ReceiverDynamic receiver = new ReceiverDynamic(exported, p, filter, pid);

        try {
            // onRegistered() runs only when the helper returns non-null, yet the receiver is added
            // to the list either way unless a SecurityException occurs.
            if (helper.register(receiver, filter) != null) {
                receiver.onRegistered();
            }
            Iterator<String> filterActionsIterator = filter.actionsIterator();
            while(filterActionsIterator.hasNext()) {
                String action = filterActionsIterator.next();
                // Each action is recorded once across all receivers, however many filters contain
                // it.
                if(!registeredActions.contains(action)) {
                    registeredActions.add(action);
                    Logger.debug("M", "register receiver action: " + action);
                }
            }

            getDynamicReceivers().add(receiver);
        } catch (SecurityException se) {
            Logger.error("M", "registerDynamic", se);
        }


    }

    private void sendConnectionEvent(String type, int id) {
        Intent intent = new Intent();
        intent.putExtra("eventType", 9996);
        intent.putExtra("eventAct", type);
        intent.putExtra("eventConID", id);

        // No event code is given (-1). The receiver side reads the connection event from the
        // eventType extra 9996.
        forwardIntent(intent, -1, true);
    }

    private void forwardIntent(Intent i, int ecode, boolean checkPr) {
        helper.forward(i, ecode, checkPr);
    }

    /**
     * Returns true only if the background pass finished within the wait. Interruption, timeout and
     * other failures all return false.
     */
    public boolean processInboxSync(final int startID) {

        try {

            io.reactivex.Completable task = submitInboxTask(startID);

            // wait up to 30 seconds for the inbox to be processed
            task.timeout(30L, TimeUnit.SECONDS).blockingAwait();

            return true;
        } catch (RuntimeException re) {
            Throwable cause = re.getCause();
            if (cause == null) {
                ErrorReporter.report(re, this, "processInboxSync runtime");
            }
            if (cause instanceof InterruptedException)
                Logger.debug("M", "Interrupted while processing inbox: " + cause);
            if (cause instanceof TimeoutException)
                Logger.debug("M", "Timeout while processing inbox: " + cause);
        } catch (Exception e) {
            ErrorReporter.report(e, this, "processInboxSync");
        }
        return false;
    }

    private io.reactivex.Completable submitInboxTask(final int startID) {
            return io.reactivex.Completable.fromAction(() -> processInboxBackground(startID));
    }

    private void processInboxBackground(final int startID) throws Exception {
        try {

            ConcurrentLinkedDeque<Intent> inbox = intentQueue;
            boolean throttled = this.hasTimer(10);
            int queueSize = inbox.size();
            // Throttle: a gap over INBOX_BUSY_WINDOW (200 ms) since the last handled event resets
            // inboxBusyMillis, while a shorter gap adds the gap plus the next event's handling
            // time. Once the total passes INBOX_BUSY_TIME (8000 ms), timer 10 is started and the
            // loop stops while hasTimer(10) holds. Unhandled intents stay queued. For example,
            // events 100 ms apart that each take 50 ms add 150 ms per event, so the limit is
            // crossed on about the 54th event.
            while(!throttled && queueSize > 0) {

                int INBOX_BUSY_WINDOW = 200; // 5 events per second
                int INBOX_BUSY_TIME = 8 * 1000; // 8 seconds of constant use

                long now = System.currentTimeMillis();
                long delay = now - lastEventTime2;

                if (delay > INBOX_BUSY_WINDOW)
                    inboxBusyMillis = 0;
                else
                    inboxBusyMillis += delay;

                if (inboxBusyMillis > INBOX_BUSY_TIME)
                    startDefaultTimer(10);
                else {
                    long eventTime = System.currentTimeMillis();
                    Intent intent = inbox.poll();
                    // size() and poll() are separate reads of a concurrent deque, so the poll can
                    // come up empty even after a positive size. The state is re-read before
                    // looping.
                    if (intent == null) {
                        Logger.log("M", "process inbox, null intent, size " + queueSize + " startID: " + startID, true);
                        if(BundleBuilder.shouldClear(inbox))
                            inbox.clear();
                        throttled = this.hasTimer(10);
                        queueSize = inbox.size();
                        continue;
                    }

                    int eventType = intent.getIntExtra("eventType", -1);

                    if(Logger.isLoggingEnabled()) {
                        Logger.log("M", "process inbox, size " + queueSize + " startID: " + startID + " ecode " + eventType, true);
                        // Code-9997 intents skip the extras dump, even with logging on.
                        if (eventType != 9997) {
                            try {
                                Logger.logIntent("pi", intent);
                            } catch(Throwable t) {
                                Logger.error("M", "Couldn't log all extras", t);
                            }

                        }
                    }
                    // Runs through the helper so one failing event doesn't end the loop.
                    // lastEventTime2 is still updated afterwards.
                    helper.runSafely(() -> handleEvent(eventType, intent, startID));

                    lastEventTime2 = System.currentTimeMillis();

                    // Handling time counts toward the busy total as well, so a few slow events can
                    // trip the throttle as fast as many quick ones.
                    delay = lastEventTime2 - eventTime;
                    inboxBusyMillis += delay;

                }
                throttled = this.hasTimer(10);
                queueSize = inbox.size();
            }

        } catch(RuntimeException re) {
            Throwable cause = re.getCause();
            if (cause == null)
                ErrorReporter.report(re, this, "processInboxBackground runtime");
            if (cause instanceof InterruptedException)
                Logger.debug("M", "Interrupted while processing inbox: " + cause);
        } catch(Exception e) {
            ErrorReporter.report(e, this, "processInboxBackground");
        }
    }

	/**
	 * Some codes are handled on the calling thread, others are posted to run later. Unknown codes
	 * are logged and ignored.
	 */
	private void handleEvent(int eventCode, Intent intent, int startId) {
		switch (eventCode) {
			case 9982:
				triggerAppEvent(intent.getStringExtra("com.twofortyfouram.locale.intent.extra.ACTIVITY"), AppChangeEvent.Extras.fromAccessibility(intent));
				break;
            case 9983:
                postRunnable(() -> handleNewWidget(), "EventCodesX.NEW_WIDGET");
                break;
			case 9984:
                postRunnable(() -> handleCooldownAlarm(), "handleCooldownAlarm");
                break;
			case 9986:
                postRunnable(() -> toggleProfile(intent), "handleProfileToggle");
				break;
            case 9987:
                startHelperStop();
                break;
			case 9988:
				int sourceCode = intent.getIntExtra("csrc", -1);
				// -1 is the default for a missing source extra, so no calendar alarm is handled
				// then.
				if (sourceCode == -1) {
					Logger.warn("M", "received calendar alarm intent without source spec");
				} else {
					Logger.debug("M", "cal alarm ding: " + CalendarSource.getName(sourceCode));
					handleCalendarAlarm(sourceCode);
				}
				break;
			case 9989:
                Intent i = (Intent) intent.getExtras().getParcelable("TaskerIntentIntentExtra");
                // The external call is only handled when the wrapped intent does not match a
                // trigger.
                if (!matchesTrigger(i)) {
            	    Bundle bundle = intent.getBundleExtra("eventExt");
            	    handleExternalCall(bundle);
                }
                break;
			case 9990: {
				String current = CalendarSource.getCurrentId();
				// An empty id always forces a chron change; a non-empty one only does so when it
				// differs from the cached id. The cache is updated either way.
				if (current.length() == 0 || !cachedAppName.equals(current))
					handleChronChange();
				cachedAppName = current;
				break;
			}
			case 9991:
				pruneLastActiveTimes();
				handleChronChange();
				break;
			case 9992:
				pruneLastActiveTimes();
				handleChronChange();
				break;
			case 9995:
				// The first start command (startId 1) never restarts the monitor here; only later
				// starts do.
				if (startId>1)
					postRunnable(() -> startMonitor(intent), "EventCodesX.START_MONITOR");
				break;
            case 9996:
                postRunnable(() -> handleSystemEvent(intent), "handleSystemEvent");
                break;
            case 9997:
                postRunnable(() -> handleAppLaunch(intent), "handleAppLaunch");
                break;
			case 9998:
				postTimeAlarm("alarm");
				break;
            case 9999:
                // Defaults to a repeating update when the extra is missing.
                boolean updateAll = intent.getBooleanExtra("repeating", true);
                Logger.debug("M", "alarm ding: user-absent update (period " + getLocationPollInterval() + "ms) repeating: " + updateAll);
                handleUserAbsentAlarm(updateAll);
                break;
			default:
				Logger.warn("M", "unknown event type: " + eventCode + ", action" + intent.getAction());
				break;
		}
	}

    private void handleNewWidget() {
        // Variables are rescanned and profiles updated before monitors are adjusted to them.
        rescanVariables(true);
        profileManager.update(false);
        handleMonitorChanges(null, null, "EventCodesX.NEW_WIDGET");
    }

    private void toggleProfile(Intent intent) {
        // The toggle type defaults to 2 when the extra is missing.
        handleProfileToggle(intent.getStringExtra("pfname"), intent.getIntExtra("pfttp", 2));
    }

    private void handleAppLaunch(Intent intent) {
        checkAppLaunch(intent);
    }

    private void handleSystemEvent(Intent intent) {
        handleSystemEventIntent(intent);
    }

    private void startMonitor(Intent intent) {
        doRestart(intent.getBooleanExtra("sreamo", false));
    }

    private void handleChronChange() {
        Logger.debug("M", "chron change");
        // Re-schedules the alarm for every calendar source that has a matcher, then the time alarm
        // if that monitor runs.
        if (isMonitorRunning(6)) {
            // re-init all calendar monitors
            for (int i = 0; i < calendarMatchers.length; i++)
                if (calendarMatchers[i] != null)
                    handleCalendarAlarm(i);
        }
        if (isMonitorRunning(4))
            postTimeAlarm("chronChange");
    }

	private void loadProfiles() {
		// Each map holds one entry per profile, so a later context of the same kind in one profile
		// replaces the earlier one.
		for (int profile : profileManager.getProfileIds()) {
			Profile p = profileManager.getProfile(profile);
			for (int subcon : p.getSlots()) {
				switch (p.getContextType(subcon)) {
				case 0: {  // app
					Features app = (Features) p.getContext(subcon);
					appContexts.put(profile, app);
					break;
				}
                case 1: {
                    activeCodes.add(p.getId());
                    accessibilityContexts.put(profile, (AlarmHelper) p.getContext(subcon));
                    break;
                }
				case 2: {  // day
					dayContexts.put(profile, (AlarmSpec) p.getContext(subcon));
					activeCodes.add(profile);
					break;
				}
				case 3: {  // loc
					locationContexts.put(profile, (LatLong) p.getContext(subcon));
					break;
				}
				case 4:
				case 5:
				case 6: {  // state contexts, stored indexed by type
					CodeFilter fx = (CodeFilter) p.getContext(subcon);
					int type = fx.getCode();

					List<Integer> pids;
					// The list is created on the first profile for a type; a copy-on-write list
					// lets it be iterated while others add to it.
					if (hasStateMapping(type))
						pids = connectivityEvents.get(type);
					else {
						pids = new CopyOnWriteArrayList<>();
						connectivityEvents.put(type, pids);
					}

					fx.update();

					// only add the profile once per type
					boolean y = false;
					for (int x : pids)
						if (x == profile) {
							y = true;
							break;
						}
					if (!y)
						pids.add(profile);

					// Global variables named in the state's spec are only tracked when the state
					// itself is active.
					if (isContextActive(type)) {
						String[] vars = fx.getSpec().getVariableNames();
						for (String varName : vars)
							if (VariableUtil.isGlobal(varName))
								activeIds.add(VariableUtil.getIndex(varName));
					}
					break;
				}
				case 7: {  // events
					Action ta = (Action) p.getContext(subcon);
					int type = ta.getCode();
					List<Integer> pids;
					if (!hasTriggerMapping(type)) {
						pids = new CopyOnWriteArrayList<>();
						profileIdsByType.put(type, pids);
					} else {
						pids = profileIdsByType.get(type);
					}
					// Unlike state contexts, event registrations are not de-duplicated, so a
					// profile with two event contexts of the same code is listed twice.
					pids.add(profile);
					if (type == 3000) {
						// The stored "acrmd" value is multiplied by 1,000,000 before use; the
						// default 1200 becomes 1,200,000,000. An invalid condition is not stored,
						// but the profile stays in the event list above.
						GestureTracker cc = new GestureTracker(profile, prefs.getFloat("accMR", 3.5F), prefs.getLong("acrmd", 1200L) * 1000000L, ta.getArg(0).getValue(), ta.getArg(1).getValue());
						if (!cc.invalid)
							calendarProfiles.put(profile, cc);
					} else if (type==3001) {
						EventQueueEntry ac = new EventQueueEntry(profile, ta, prefs.getFloat("accMax", 14.0F));
						accelerationMonitors.put(profile, ac);
					} else if (type == 3050)
                    {
						String varName = ta.getArg(0).getValue();
						// Only global variable names are tracked; local names are ignored.
						if (VariableUtil.isGlobal(varName))
							activeIds.add(VariableUtil.getIndex(varName));
					}
					break;
				}
				default:
					Logger.warn("M", "bad subcontext");
					break;
				}
			}
		}
	}

    public boolean isContextActive(int contextCode) {
        // Code 165 always counts as active; codes unknown to the registry never do.
        if (contextCode == 165)
            return true;

        com.fenvolia.taskerm.state.StateDefinition c = com.fenvolia.taskerm.state.StateRegistry.find(contextCode);
        if (c == null)
            return false;
        else
            return c.isEnabled();
    }

	private boolean checkNewApp() {
		String foregroundApp = null;

        if (isSensorEnabled(7)) {
            boolean serviceRunning = false;

            // A null pointer while checking these is logged and treated as none of them running.
            try {
                if (com.fenvolia.taskerm.util.ContextUtil.isProxyRunning(this) || ExecuteService.isRunning() || ConfigurationHandler.isActive()) {
                    serviceRunning = true;
                    Logger.debug("M", "no foreground check, proxy running");
                }
            } catch (NullPointerException npe) {
                Logger.debug("M", "null pointer checking new app");
            }

            AppData manager = profileManager;
            boolean contextsExist = (manager != null);
            if ((!serviceRunning) && ((Features.needsForegroundCheck(this)) || ((contextsExist) && (BundleBuilder.hasProfileWithCode(manager, 2078))))) {
                // The check window passed on is the first recorded run time plus 120000.
                foregroundApp = ForegroundAppUtil.getForegroundPackage(this, lastRunTimes[0] + 120000L);
            }
        } else
            foregroundApp = null;

        boolean runningBT = false;
        if (isSensorEnabled(6)) {
            runningBT = checkRunningServices();
			// When the set of started services changed but no foreground app was read, the current
			// app name is re-sent, so app contexts (matched against btDevices) are re-checked
			// against the new service set.
			if (runningBT && (foregroundApp == null))
				foregroundApp = (currentAppName == null) ? "" : currentAppName;
		} else
            btDevices = null;

		// A null foreground app never counts as a change.
		boolean appChanged = (foregroundApp != null) && (!foregroundApp.equals(currentAppName));

		// Returns false when neither the app nor the service set changed, or when there is no app
		// to send.
		if ((!runningBT && !appChanged) || !triggerAppEvent(foregroundApp, true))
			return false;

		if (appChanged) {
			// The last app name is only updated on a real app change, not when only the service
			// set changed.
			setLastAppUsage(foregroundApp, "checkForNewApp");
            helper.onAppChanged(foregroundApp);
		}
		Logger.debug("M", "handleTimerApp added launch intent: " + foregroundApp);
		return true;
    }

	private void setLastAppUsage(String app, String from) {
		currentAppName = app;
        Logger.debug("M", "handleTimerApp set last new package appusage from " + from + ": " + app);
	}

	private void setLastAccessibilityApp(String app, String from) {
		foregroundApp = app;
        Logger.debug("M", "handleTimerApp set last new package accessibility from " + from + ": " + app);
	}

	/**
	 * Sends an app event carrying the package; a null app sends nothing and returns false.
	 */
	private boolean triggerAppEvent(String app, boolean accessibility) {
		if (app != null) {
			Intent intent = new Intent();
			intent.putExtra("eventType", 9997);
			intent.putExtra("pkg", app);
            forwardIntent(intent, -1, accessibility);
            return true;
        } else
            return false;
    }

	/**
	 * Replaces the service snapshot on every call and returns true if any started service appeared
	 * or disappeared since the last call. Only started services are counted.
	 */
	private boolean checkRunningServices()
	{
		if (btDevices == null)
			btDevices = new HashSet<>();
		Set<ComponentName> oldServices = btDevices;
        btDevices = new HashSet<>();

        boolean newService = false;
        boolean activityManagerApi = com.fenvolia.taskerm.util.ApiLevel.canGetRunningServices();
        if (activityManagerApi) {
            for (ActivityManager.RunningServiceInfo rsi : activityManager
                    .getRunningServices(99)) {
                ComponentName cn = rsi.service;
                String pn = cn.getPackageName();
                String cln = cn.getClassName();
                if (rsi.started) {
                    ComponentName acn = new ComponentName(pn, cln);
                    btDevices.add(acn);
                    if (!oldServices.contains(acn)) {
                        Logger.debug("M", "new service: " + pn + " / " + cln);
                        newService = true;
                    }
                }
            }
        } else {
            List<ComponentName> topServices = (List<ComponentName>) new com.fenvolia.taskerm.services.RunningServices(
                    this).get().await();
            for (ComponentName cn : topServices)
                if (!oldServices.contains(cn)) {
                    Logger.debug("M", "new service: " + cn.getPackageName()
                            + " / " + cn.getClassName());
                    newService = true;
                }
            btDevices.addAll(topServices);
        }

        // no new service: check for lost ones
        if (!newService) {
            for (ComponentName acn : oldServices)
                if (!btDevices.contains(acn)) {
                    Logger.debug("M", "lost service: " + acn);
                    newService = true;
                    break;
                }
        }

        return newService;
	}

    private void checkAppLaunch(Intent intent) {
        String app = intent.getStringExtra("pkg");
        if (matchAppProfiles(app))
            processProfileChanges(appContexts.keySet(), null, "handleAppLaunch");
    }

    /**
     * Every matching profile is signalled, not just the first match.
     */
    private boolean matchAppProfiles(String app) {
        boolean matched = false;
        for (Map.Entry<Integer, Features> entry : appContexts.entrySet()) {
            Features context = entry.getValue();
            if (context.matches(this, app, btDevices)) {
                matched = true;
                onContextMatch(entry.getKey().intValue(), context, "checkMatchApp");
            }
        }
        return matched;
    }

    /**
     * Listeners are called while the lock is held. Nothing is sent if the profile no longer
     * exists.
     */
    public void onContextMatch(int profileId, ProfileContext context, String from) {
        synchronized (cellListeners) {
            Logger.debug("M", "sig context change: " + from + ": pid: " + profileId + " cType: " + context.getType());
            Profile p = profileManager.getProfile(profileId);
            if (p != null) {
                Logger.debug("M",
                        "sig context change pid: " + p.getId() + " cType: " + context.getType() + " enabled: " + p.isEnabled()
                        + " active: " + context.isActive());
                Object[] listeners = cellListeners.toArray();
                for (Object listener : listeners) {
                    ((StateListener) listener).onCellUpdate(profileId, context.getType(), p.isEnabled(), context.isActive());
                }
            }
        }
    }

    private void notifyProfileChange(Profile p, boolean nodeChange, String from) {
        synchronized (cellListeners) {
            Logger.debug("M", "sig prof change: " + from + " pid: " + p.getId() + " enabled: " + p.isEnabled() + " active: " + p.isActive());
            Object[] listeners = cellListeners.toArray();
            for (Object listener : listeners) {
                ((StateListener) listener).onStateChanged(p.getId(), p.isEnabled(), p.isActive(), nodeChange);
            }
        }
    }

    /**
     * Does nothing until the flags are initialized. Only active profiles are touched, and a
     * context is only ever switched off here, never on.
     */
    private void deactivateUnmonitoredContexts(Set<Integer> profileIds) {
        if (!flagsUpdated) {
            Logger.debug("M", "deactiveUnmonitoredContexts: skip, flags not initialized");
            return;
        }
        for (int profileId : profileIds) {
            Profile p = profileManager.getProfile(profileId);
            if (p == null) {
                Logger.warn("M", "dauc: pid " + profileId + " non-existant");
                continue;
            }
            if (!p.isActive())
                continue;
            for (int subcon : p.getSlots()) {
                ProfileContext context = p.getContext(subcon);
                switch (context.getType()) {
                    case 0:
                        // An app context stays active while any one of its three sources is still
                        // monitored.
                        if (!monitorEnabled[5] && !isSensorEnabled(6) && !isSensorEnabled(7)) {
                            Logger.debug("M", "p: " + p.getName() + " set app inactive");
                            context.setActive(false);
                        }
                        break;
                    case 1:
                        if (!monitorEnabled[4]) {
                            Logger.debug("M", "p: " + p.getName() + " set time inactive");
                            context.setActive(false);
                        }
                        break;
                    case 2:
                        if (!monitorEnabled[4]) {
                            Logger.debug("M", "p: " + p.getName() + " set day inactive");
                            context.setActive(false);
                        }
                        break;
                    case 3: {
                        LatLong loc = (LatLong) context;
                        // A location context stays active if at least one of the providers it uses
                        // is monitored.
                        boolean gps = loc.usesGps() && monitorEnabled[1];
                        boolean net = loc.usesNet() && monitorEnabled[2];
                        if (!net && !gps) {
                            Logger.debug("M", "p: " + p.getName() + " set loc inactive gps " + gps + " net: " + net);
                            context.setActive(false);
                        }
                        break;
                    }
                    case 4:
                    case 5:
                    case 6:
                        switch (((CodeFilter) context).getCode()) {
                            case 4:
                                if (!monitorEnabled[20]) {
                                    Logger.debug("M", "p: " + p.getName() + " set bt near inactive");
                                    context.setActive(false);
                                }
                                break;
                            case 5:
                                if (!monitorEnabled[6]) {
                                    Logger.debug("M", "p: " + p.getName() + " set cal inactive");
                                    context.setActive(false);
                                }
                                break;
                            case 7:
                            case 145:
                                if (!monitorEnabled[10]) {
                                    Logger.debug("M", "p: " + p.getName() + " set cell near/ss inactive");
                                    context.setActive(false);
                                }
                                break;
                            case 103:
                                if (!monitorEnabled[13]) {
                                    Logger.debug("M", "p: " + p.getName() + " set light inactive");
                                    context.setActive(false);
                                }
                                break;
                            case 104:
                                if (!monitorEnabled[16]) {
                                    Logger.debug("M", "p: " + p.getName() + " set pressure inactive");
                                    context.setActive(false);
                                }
                                break;
                            case 106:
                                if (!monitorEnabled[17]) {
                                    Logger.debug("M", "p: " + p.getName() + " set magnet inactive");
                                    context.setActive(false);
                                }
                                break;
                            case 107:
                                if (!monitorEnabled[9]) {
                                    Logger.debug("M", "p: " + p.getName() + " set missed call inactive");
                                    context.setActive(false);
                                }
                                break;
                            case 120:
                                if (!monitorEnabled[0]) {
                                    Logger.debug("M", "p: " + p.getName() + " set orientation inactive");
                                    context.setActive(false);
                                }
                                break;
                            case 125:
                                if (!monitorEnabled[12]) {
                                    Logger.debug("M", "p: " + p.getName() + " set prox inactive");
                                    context.setActive(false);
                                }
                                break;
                            case 147:
                                if (!monitorEnabled[14]) {
                                    Logger.debug("M", "p: " + p.getName() + " set unread messageinactive");
                                    context.setActive(false);
                                }
                                break;
                            case 170:
                                if (!monitorEnabled[3]) {
                                    Logger.debug("M", "p: " + p.getName() + " set wifi near inactive");
                                    context.setActive(false);
                                }
                                break;
                            case 180:
                                if (!monitorEnabled[19]) {
                                    Logger.debug("M", "p: " + p.getName() + " set temp inactive");
                                    context.setActive(false);
                                }
                                break;
                            case 182:
                                if (!monitorEnabled[24]) {
                                    Logger.debug("M", "p: " + p.getName() + " set heart rate inactive");
                                    context.setActive(false);
                                }
                                break;
                            case 185:
                                if (!monitorEnabled[21]) {
                                    Logger.debug("M", "p: " + p.getName() + " set humidity inactive");
                                    context.setActive(false);
                                }
                                break;
                            // Other state codes are left as they are.
                            default:
                                break;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void processProfileChanges(Set<Integer> profileIds, List<Profile> profiles, String from) {
        processProfileChangesWithBundle(profileIds, profiles, null, from, false);
    }

    private void processProfileChangesWithBundle(Set<Integer> profileIds, List<Profile> profiles, Bundle bundle, String from, boolean includeHelperEvents) {
        Logger.debug("M", "handleProfileChanges (" + from + ")");
        // One timestamp is taken for the whole pass, so all event tasks collected here see the
        // same time.
        long now = System.currentTimeMillis();
        // Contexts whose monitor is off must be forced inactive before state tasks are collected,
        // or those profiles would still be seen as active.
        deactivateUnmonitoredContexts(profileIds);
        HashSet<Integer> changedIds = new HashSet<>();
        List<Integer> activatedIds = new LinkedList<>();
        List<Task> stateTasks = delistProfilesAndNotify(profileManager, activeMonitors2, changedIds, false, activatedIds);
        if (includeHelperEvents) {
            stateTasks.addAll(delistProfiles(profileManager, helper.getPendingEvents()));
        }
        List<Task> tasks = gatherActiveTasks(changedIds);
        List<Task> eventTasks = enlistActiveProfiles(profileIds, profiles, now);
        Task restoreTask = takePendingTasks(false);
        if (restoreTask != null) {
            Logger.debug("M", "RESTORE: " + restoreTask.getName(appResources));
            // The restore task is tied to a profile only when exactly one profile became active
            // and that profile restores settings; otherwise it runs without a profile id.
            if (activatedIds.size() == 1) {
                int profileId = activatedIds.get(0).intValue();
                if (profileManager.hasProfile(profileId) && profileManager.getProfile(profileId).restoresSettings()) {
                    restoreTask.setProfileId(profileId);
                }
            }
            // Run order is exit tasks, then the restore task, then state tasks, then event tasks.
            tasks.add(restoreTask);
        }
        boolean clearedStateBundles = false;
        for (int i = 0; i < stateTasks.size(); i++) {
            Task task = stateTasks.get(i);
            if (bundle != null) {
                // With an event bundle present, state tasks run with their local variables
                // cleared.
                task.setLocalVariables((Bundle) null);
                clearedStateBundles = true;
            }
            tasks.add(task);
        }
        boolean setEventBundles = false;
        for (int i = 0; i < eventTasks.size(); i++) {
            Task task = eventTasks.get(i);
            if (bundle != null) {
                // each task gets its own copy of the event variables
                task.setVariables((Bundle) bundle.clone());
                setEventBundles = true;
            }
            tasks.add(task);
        }
        recordProfilesActive();
        runTaskList(tasks, false, false);
        createNotification(false, true);
        refreshQueuedTaskIds();
        // Monitors are adjusted only after the tasks have run and the status has been updated.
        handleMonitorChanges(profileIds, profiles, from + ":handleProfileChanges");
        // After the run, the per-task event variables are dropped again so the tasks do not keep
        // the bundle.
        if (setEventBundles) {
            for (Task task : eventTasks) {
                task.setLocalVariables((Bundle) null);
            }
        }
        if (clearedStateBundles) {
            for (Task task : stateTasks) {
                task.setLocalVariables((Bundle) null);
            }
        }
        Logger.debug("M", "handleProfileChanges: done");
    }

    /**
     * Re-applies receivers, handlers and monitors after the set of enabled monitors may have
     * changed, then retests profiles only when monitor 4 has just turned on.
     */
    private void handleMonitorChanges(Set<Integer> monitorsTriggered, List<Profile> retestDataList, String label) {
        Logger.debug("M", "handle monitor changes (" + label + ")");
        // The snapshot is taken before updateFlags() so the changes in monitors 4 and 6 can be
        // detected further down.
        final boolean[] prevMonEnabled = Util.copyOf(monitorEnabled);

        final int oldAccessTypes = accessTypes;
        updateFlags(label + ":handleMonitorChanges");
        setupSensors();

        // The monitor is stopped only when the access types changed from a nonzero value, so a
        // first setup from 0 never triggers stopMonitor().
        if (accessTypes != oldAccessTypes && oldAccessTypes > 0) {
            stopMonitor(11, "handleMonChanges");
        }

        if (monitorEnabled[3]) {
            registerWifiScanReceiver();
        }
        else {
            stopWifiScanReceiver();
        }

        if (monitorEnabled[20]) {
            registerBtReceiver();
            if (isSensorEnabled(3) || isSensorEnabled(5)) {
                initHandlers();
            }
            else {
                clearBtHandler();
            }
        }
        else {
            stopBtScanReceiver();
            clearBtHandler();
        }

        Logger.debug("M", "user present: " + userPresent);
        // The user-absent alarm is started after the monitors are updated, so it is armed against
        // the new monitor state.
        updateAllMonitors();
        if (!userPresent) {
            startUserAbsentAlarm();
        }

        boolean testContexts = false;
        // Only a change in monitor 4 counts, and only a change to enabled leads to a retest;
        // turning it off does nothing here.
        if (prevMonEnabled[4] != monitorEnabled[4]) {
            if (monitorEnabled[4]) {
                checkMatchStates();
                // The retest needs the triggered set, so a null monitorsTriggered skips
                // processProfileChanges() entirely.
                testContexts = (monitorsTriggered != null);
            }
        }

        if (prevMonEnabled[6] != monitorEnabled[6]) {
            checkState(5, true);
        }

        if (testContexts) {
            processProfileChanges(monitorsTriggered, retestDataList, "handleMonitorChanges");
        }
    }


    private String getActiveProfilesText(boolean allowLong) {
        String text = "";
        // Iterating a copy keeps the loop independent of later changes to activeMonitors2.
        final List<Profile> activeProfiles = new ArrayList<Profile>(activeMonitors2);
        final int nTotal = activeProfiles.size();
        if (nTotal > 0) {
            int hiddenCount = 0;
            for (int i = 0; i < nTotal; i++) {
                Profile p = activeProfiles.get(i);
                if (p.isHidden()) {
                    hiddenCount++;
                }
                else {
                    if (text.length() > 0) {
                        text += "|";
                    }
                    text += p.getName(this);
                }
            }

            // Hidden profiles are only counted as a suffix after visible names. For example,
            // visible Home and Work plus 2 hidden gives "Home|Work|+2".
            if (!Kid.isKidApp(this) && hiddenCount > 0 && text.length() > 0)
                text += "|+" + String.valueOf(hiddenCount);

            // if only hidden profiles are active, or the list is too long, just say how many profiles are active
            if ((text.length() == 0 && hiddenCount > 0) || (!allowLong && text.length() > 35)) {
                // nTotal includes hidden profiles, so the count covers every active profile, not
                // only the named ones.
                String format = getString((nTotal == 1 ? R.string.active_profile_count_one : R.string.active_profile_count_several));
                text = Util.format(format, new Object[] { nTotal });
            }
        }
        return text;
    }

    private RemoteViews buildPulldownViews(String s, int mode, int largeIcon) {
        @SuppressWarnings("deprecation")
        final RemoteViews views = new RemoteViews(getPackageName(),
                (Util.getSdkVersion() >= 16) ?
                        R.layout.status_bar_pulldown_jb :
                        R.layout.status_bar_pulldown_ics);

        views.setImageViewResource(R.id.icon, largeIcon);

        // mode indexes ledColors directly, so it must be in 0..9 or an
        // ArrayIndexOutOfBoundsException is thrown.
        final int col = ledColors[mode];
        // For mode 9 the title uses the same value as ledColors[1] instead of that mode's own
        // color.
        views.setTextColor(R.id.title, mode == 9 ? -16777216 : col);
        views.setTextColor(R.id.info, col);

        views.setTextViewText(R.id.title, ComponentUtil.getAppName(this));

        views.setTextViewText(R.id.info, s);

        views.setTextViewText(R.id.time,
                DateFormat.getTimeFormat(this).format(CalendarSource.now().getTime()));

        return views;
    }

    /**
     * Returns null when neither the active-profile text nor the icon is wanted. When makingTicker
     * is true, the notification is built but not posted.
     */
    @TargetApi(26)
    public Notification createNotification(boolean makingTicker, boolean showProfiles) {
        Notification notification = null;

        final boolean showActive = Settings.showsActiveProfiles(this, prefs);
        final boolean notificationNeeded = showActive || Settings.showsNotificationIcon(this);

        if (notificationNeeded) {
            final int sbl = getSbl();
            final boolean slProfilesActive = (sbl != 0);

            final boolean hasPriority = Compat.Notifications.supportsPriority();

            final String info = getNotificationText(!showProfiles, slProfilesActive);

            int iconId;

            long timestamp = System.currentTimeMillis();

            iconId = getNotificationIcon();

            int largeIcon;
            // -1 and -2 match Notification.PRIORITY_LOW and PRIORITY_MIN.
            int fgnd = -1;

            // With the transparent icon, the timestamp is dropped (-1) when priority is
            // unsupported, and the priority is set to -2.
            if (iconId == R.drawable.cust_transparent) {
                if (!hasPriority) {
                    timestamp = -1;
                }

                largeIcon = (com.fenvolia.taskerm.util.Versions.useAltStatusIcon() &&
                        (hasPriority || slProfilesActive))
                        ? com.fenvolia.taskerm.util.Icons.getStatusIcon(this) : iconId;

                fgnd = -2;
            }
            else {
                largeIcon = iconId;
            }

            // Hiding the notification icon also forces the lowest priority, whatever icon was
            // picked.
            if (!Settings.showsNotificationIcon(this)) {
                fgnd = -2;
            }

            final Notification.Builder builder = new Notification.Builder(this);
            builder.setContentTitle(ComponentUtil.getAppName(this));

            if (makingTicker) {
                builder.setTicker(StringLookup.get(this, R.string.word_active, new Object[0]));
            }

            builder.setWhen(timestamp);

            if (hasPriority) {
                Compat.Notifications.setPriority(builder, fgnd);
            }

            // A nonzero sbl selects the custom pulldown layout and is also its color mode, so it
            // must stay within ledColors.
            if (slProfilesActive) {
                if (iconId != 0) {
                    builder.setSmallIcon(iconId);
                }
                builder.setContentText(info);
                builder.setContent(buildPulldownViews(info, sbl, largeIcon));
            }
            else {
                // When the icon lookup failed (0), the app's default icon is used instead. If that
                // is also 0, no small icon is set.
                if (largeIcon == 0)
                    largeIcon = ComponentUtil.getDefaultIcon(this);

                if (largeIcon != 0) {
                    builder.setSmallIcon(largeIcon);
                }
                builder.setContentText(info);
            }

            builder.setContentIntent(createLauncherIntent());

            builder.setOnlyAlertOnce(true);
            builder.setOngoing(true);

            addActionButtons(builder);

            if (Compat.Notifications.supportsCategory()) {
                Compat.Notifications.setCategory(builder, "service");
            }

            boolean displayNotification = true;
            final boolean oChannel = com.fenvolia.taskerm.notification.Channels.isSupported(this);
            if (oChannel) {
                builder.setChannelId(getNotificationInfo(this).getChannel(this).getId());
            }

            if (!com.fenvolia.taskerm.util.Versions.useBigTextLayout() || com.fenvolia.taskerm.util.Platform.skipsBigTextLayout()) {
                notification = Compat.Notifications.build(builder);
            }
            else {
                // In the big-text layout the profile text becomes the title, and the subtext and
                // content text are cleared so it is not shown twice.
                String titleText = info;
                builder
                        .setContentTitle(titleText)
                        .setSubText(null)
                        .setContentText(null);

                Notification.BigTextStyle style = new Notification.BigTextStyle(builder);

                style.setBigContentTitle("")
                        .setSummaryText(null)
                        .bigText(titleText);

                // If the big-text style fails to build, the plain builder result is used, so a
                // notification is still produced.
                try {
                    notification = style.build();
                }
                catch (Throwable e) {
                    notification = Compat.Notifications.build(builder);
                }

            }

            if (notification != null) {
                // The foreground flag is added only when active profiles are shown. NO_CLEAR is
                // always added.
                if (showActive)
                    notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;

                notification.flags |= Notification.FLAG_NO_CLEAR;

                if (!makingTicker) {
                    final NotificationManager nm = (NotificationManager) SystemServices.getService(this,
                            Context.NOTIFICATION_SERVICE, "M", "umn");

                    // A channel whose importance the user set to none is not notified.
                    // postNotification() then re-enters foreground with it instead.
                    if (oChannel) {
                        String channelId = notification.getChannelId();
                        NotificationChannel channel = nm.getNotificationChannel(channelId);
                        int importance = channel.getImportance();
                        displayNotification = importance != NotificationManager.IMPORTANCE_NONE;
                        String importanceText = displayNotification ? "enabled" : "disabled";
                        if (displayNotification)
                            Logger.debug("M", "creating monitor notification because category " + channelId + " is " + importanceText);
                        else
                            Logger.debug("M", "clearing monitor notification because category " + channelId + " is " + importanceText);
                    }

                    if (nm != null) {
                        try {
                            // After a first failure, the post is retried once with a warning icon.
                            // A second failure is only logged.
                            postNotification(nm, notification, displayNotification);
                        } catch (Exception e) {
                            Logger.error("M", "notify1", e);
                            notification.icon = R.drawable.cust_warning;
                            try {
                                postNotification(nm, notification, displayNotification);
                            } catch (Exception e2) {
                                Logger.error("M", "notify2", e2);
                            }
                        }
                    }
                } // display notification
            } // got valid notification
            else {
                Logger.warn("M", "failed to create perm notification");
            }

        } // notificationNeeded

        return notification;
    }

    /**
     * Both paths use the id Integer.MAX_VALUE, so notify() replaces the foreground service's
     * notification instead of adding a second one.
     */
    private void postNotification(NotificationManager nm, Notification notification, boolean displayNotification) {
        if (displayNotification) {
            nm.notify(Integer.MAX_VALUE, notification);
        }
        else {
            // Removing and restarting the foreground state keeps the service in the foreground
            // while its channel hides the notification.
            stopForeground(true);
            startForeground(Integer.MAX_VALUE, notification);
        }
    }
    private static com.fenvolia.taskerm.notification.ChannelInfo getNotificationInfo(MonitorService ms) {
        return createNotificationInfo(ms, ms.activeMonitors2);
    }
    /**
     * The two channels ("M" with profiles active, "Mno" without) let the user set their importance
     * separately. Each ChannelInfo is built once and cached statically, so its title keeps the
     * text from the first call.
     */
    public static com.fenvolia.taskerm.notification.ChannelInfo createNotificationInfo(Context context, List<Profile> activeMonitors2) {
        String description = "Main Tasker notification that shows status of active profiles and other info";
        int title = R.string.settings_tab_monitor;
        if (activeMonitors2 != null && activeMonitors2.size() > 0) {
            if (normalNotificationInfo == null)
                normalNotificationInfo = new com.fenvolia.taskerm.notification.ChannelInfo("M", StringLookup.get(context.getApplicationContext(), title, new Object[0]), description);
            return normalNotificationInfo;
        }
        else {
            if (noProfilesNotificationInfo == null)
                noProfilesNotificationInfo = new com.fenvolia.taskerm.notification.ChannelInfo("Mno", StringLookup.get(context, title, new Object[0]) + " (" + StringLookup.get(context, R.string.no_active_profiles, new Object[0]) + ")", description);
            return noProfilesNotificationInfo;
        }
    }

    /**
     * Three slots are checked. A slot with a task gets a run button; only an empty first slot gets
     * a disable button, and only when disabling is not locked.
     */
    private void addActionButtons(Notification.Builder builder) {
        // add task buttons, or a 'disable' button when no task is set
        if (!Kid.isKid()) {
            if (Settings.showsNotificationButtons(this) && Compat.Notifications.supportsActions()) {
                String klass = ComponentUtil.getAppPackage() + ".ReceiverStaticInternal";
                for (int i = 0; i < 3; i++) {
                    String taskName = Settings.getNotificationButtonTask(this, i);
                    boolean haveTaskName = !TextUtils.isEmpty(taskName);
                    if (haveTaskName) {
                        Intent intent = new Intent("net.ixletro.android.tasker.MNUM");
                        intent.setClassName(getPackageName(), klass);
                        intent.putExtra("type", 2);
                        // The task name is encoded into the data URI. Because data takes part in
                        // Intent matching, each task gets its own PendingIntent even though all
                        // share request code -1.
                        intent.setData(Uri.parse("task://" + Uri.encode(taskName)));
                        PendingIntent contentIntent = PendingIntent.getBroadcast(this, -1, intent,
                                com.fenvolia.taskerm.util.Platform.pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));

                        Compat.Notifications.addAction(builder, R.drawable.hd_ab_av_play, taskName, contentIntent);
                    } else {
                        if (i == 0) {
                            if (!Restrictions.disableLocked(this)) {
                                Intent intent = new Intent("net.ixletro.android.tasker.MNUM");
                                intent.setClassName(getPackageName(), klass);
                                intent.putExtra("type", 1);
                                PendingIntent contentIntent = PendingIntent.getBroadcast(this, -1, intent,
                                        com.fenvolia.taskerm.util.Platform.pendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT));

                                Compat.Notifications.addAction(builder, R.drawable.hd_ab_aaa_ext_io, StringLookup.get(this, R.string.ml_disable, new Object[0]), contentIntent);
                            }
                        }
                    }
                }
            }
        } // !kid
    }

    /**
     * secondLine is passed as allowLong, so the custom layout may show the full list while the
     * plain one is cut to a count above 35 characters.
     */
    private String getNotificationText(boolean ignoreActiveContexts, boolean secondLine) {
        String s = "";
        if (!ignoreActiveContexts) {
            s = getActiveProfilesText(secondLine);
        }

        if (TextUtils.isEmpty(s)) {
            if (profileManager != null && com.fenvolia.taskerm.settings.MonitorSettings.showExistingProfileCount(this)) {
                s = getString(R.string.no_active_profiles_from_existing, profileManager.getProfiles().size(), profileManager.getProfileCount());
            } else {
                s = getString(R.string.no_active_profiles);
            }
        }
        return s;
    }

    /**
     * Returns 0 when no drawable with the resolved name exists in the chosen package.
     */
    public int getNotificationIcon() {
        String resIconName = null;

        if (customIconName == null) {
            // The legacy int key is read once and then removed with commit(), so the migration
            // runs at most once.
            if (prefs.contains("ipn")) {
                // legacy icon id, migrate to its name
                final int iconId = prefs.getInt("ipn", -1);
                String resName = LegacyIcons.getName(iconId);
                if (resName != null) {
                    resIconName = resName;
                }

                // clear legacy key
                prefs.edit().remove("ipn").commit();
            }

            // Used when there was no legacy key or its id had no known name.
            if (resIconName == null) {
                resIconName = prefs.getString("cust_notification", getDefaultIconName(this));
                Logger.debug("M", "null, get default name: " + resIconName);
            }
        }
        else {
            resIconName = customIconName;
        }

        if (!Kid.isKid()) {
            resIconName = IconNames.resolve(this, resIconName);
        }

        // The Kid app looks up the drawable in the main app package, not its own.
        final String resPkg = Kid.isKidApp(this) ? ComponentUtil.getAppPackage() : getPackageName();
        final int iconId = getResources().getIdentifier(resIconName, "drawable", resPkg);

        return iconId;
    }

    /** The notification icon used until the user picks one: the app's own. */
    private static String getDefaultIconName(Context context) {
        return "cust_notification";
    }


    /**
     * Setting actions have their system setting saved, and state actions have their listener
     * removed. Other actions are ignored, and a null task is only logged.
     */
    private void saveTaskSettings(Task task) {
        if (task == null) {
            Logger.warn("M", "saveSettings: no task");
        }
        else {
            for (int i = 0; i < task.getActionCount(); i++) {
                final ActionDef a = task.getAction(i);
                final int code = a.getCode();

                if (ActionUtil.isSettingAction(code)) {
                    saveSystemSetting(a);
                }
                else if (ActionUtil.isStateAction(code)) {
                    removeStateListener(a);
                }
            }
        }
    }

    /**
     * Takes a snapshot only the first time a code is seen. Later calls just raise the count, so
     * the cached value stays the one read before the first change. If no snapshot can be made,
     * nothing is cached and the next call tries again.
     */
    private void removeStateListener(ActionDef a) {
        ActionDef state = null;

        int actionCode = a.getCode();

        if (!pendingTasks.containsKey(actionCode)) {

            switch (actionCode) {
                case 113:
                case 425:
                    if (wifiManager == null) {
                        Logger.error("M", StringLookup.get(this, R.string.err_no_wifi_manager));
                    } else if (actionCode == 425) {
                        int wifiState = wifiManager.getWifiState();
                        if (wifiState == WifiManager.WIFI_STATE_UNKNOWN) {
                            Logger.warn("M", "wifi status unknown");
                        } else {
                            state = new ActionDef(425);
                            boolean on = wifiState == WifiManager.WIFI_STATE_ENABLED || wifiState == WifiManager.WIFI_STATE_ENABLING;

                            // Reads as off while isWifiTogglePending() is true, even if the radio
                            // reports enabled or enabling.
                            state.setArg(0, on && !isKeepWifiOn());
                        }
                    } else if (FeatureFlags.Connectivity.canTetherWifi(this)) {
                        int apState = FeatureFlags.WifiAp.getState(wifiManager);
                        if (apState == WifiManager.WIFI_STATE_UNKNOWN) {
                            Logger.warn("M", "wifi status failed");
                        } else {
                            state = new ActionDef(113);
                            boolean on = apState == WifiManager.WIFI_STATE_ENABLED || apState == WifiManager.WIFI_STATE_ENABLING;

                            state.setArg(0, on);
                        }
                    }
                    break;
                case 433: {
                    ConnectivityManager connectivityManager = (ConnectivityManager) SystemServices.getService(this, Context.CONNECTIVITY_SERVICE, "M", "savePseudoSetting");

                    if (connectivityManager == null) {
                        Logger.warn("M", "no conn manager");
                    } else if (FeatureFlags.Connectivity.canToggleMobileData()) {
                        state = new ActionDef(actionCode);
                        state.setArg(0, FeatureFlags.Connectivity.isMobileDataEnabled(connectivityManager));
                    } else {
                        Logger.log("M", "can't toggle mobile data");
                    }
                    break;
                }
                case 114:
                    if (FeatureFlags.Connectivity.hasUsbTether(this)) {
                        String regexString = FeatureFlags.Connectivity.getUsbRegex(this);

                        if (regexString == null) {
                            Logger.warn("M", "no usb regex");
                        } else {
                            boolean on = AndroidUtil.matchIndex(regexString, FeatureFlags.Connectivity.getUsbNames(this)) != -1;

                            state = new ActionDef(114);
                            state.setArg(0, on);
                        }
                    }
                    break;
                case 732: {
                    ITelephony iTelephony = CellIdExtractor.getTelephony(this, "radius status pseudo setting");
                    if (iTelephony == null)
                        Logger.warn("M", "no telephony service in radius status pseudo setting");
                    else {

                        try {
                            boolean on = iTelephony.isRadioOn(getPackageName());

                            state = new ActionDef(actionCode);
                            state.setArg(0, on);
                            Logger.log("M", "saved radio status: " + on);
                        } catch (NoSuchMethodError e) {
                            Logger.warn("M", "couldn't get radio status, no such method");
                        } catch (RemoteException e) {
                            Logger.warn("M", "couldn't get radio status: " + e.toString());
                        } catch (Exception e) {
                            Logger.warn("M", "couldn't get radio status: " + e.toString());
                        }
                    }
                    break;
                }
                case 735: {
                    int netMode = AndroidUtil.getSettingInt(getContentResolver(), "preferred_network_mode");
                    if (netMode == -1) {
                        Logger.warn("M", "couldn't get current preferred net mode");
                    } else {
                        state = new ActionDef(actionCode);
                        // Stores the setting plus 256, e.g. mode 3 is saved as 259. The -1 failure
                        // value is never offset because it returns before this.
                        netMode += 256;
                        state.setArg(0, netMode);
                        Logger.log("M", "store preferred net value: " + netMode);
                    }
                    break;
                }
                case 332: {
                    LocationManager locationManager = this.locationManager;
                    if (locationManager == null) {
                        locationManager = (LocationManager) SystemServices.getService(this, Context.LOCATION_SERVICE, "M", "savePsuedoSetting");
                    }

                    if (locationManager == null) {
                        Logger.error("M", StringLookup.get(this, R.string.err_no_location_manager));
                    } else {
                        state = new ActionDef(332);

                        state.setArg(0, LatLong.isProviderEnabled(locationManager, "gps"));
                    }
                    break;
                }
                case 331:
                    state = new ActionDef(331);
                    state.setArg(0, ContentResolver.getMasterSyncAutomatically());
                    break;
                case 294: {
                    BluetoothAdapter bluetoothAdapter = BluetoothHelper.getAdapter(this);

                    if (bluetoothAdapter == null) {
                        Logger.error("M", StringLookup.get(this, R.string.err_no_bluetooth));
                    } else {
                        boolean bluetoothOn = bluetoothAdapter.isEnabled() || bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_ON;

                        state = new ActionDef(294);
                        state.setArg(0, bluetoothOn && !isWifiDisablePending());
                    }
                    break;
                }
                case 295: {
                    BluetoothAdapter bluetoothAdapter = BluetoothHelper.getAdapter(this);

                    if (bluetoothAdapter != null) {
                        String name = bluetoothAdapter.getName();

                        state = new ActionDef(295);
                        state.setStringArg(0, name);
                    }
                    break;
                }
                case 439:
                    if (FeatureFlags.Wimax.isAvailable(this)) {
                        int wimaxState = FeatureFlags.Wimax.getState(this);

                        // Values above 3 are treated as unreadable, and no snapshot is made.
                        if (wimaxState > 3) {
                            Logger.warn("M", "wimax state unknown: " + wimaxState);
                        } else {
                            boolean on = wimaxState == 3 || wimaxState == 2; // turning on or on
                            state = new ActionDef(439);
                            state.setArg(0, on);
                        }
                    }
                    break;
                case 254:
                case 256:
                case 258:
                case 296:
                case 301:
                case 313: {
                    AudioManager audioManager = (AudioManager) SystemServices.getService(this, Context.AUDIO_SERVICE, "M", "savePsuedoSetting");
                    if (audioManager == null) {
                        Logger.error("M", StringLookup.get(this, R.string.err_no_audio_manager));
                    } else {
                        state = new ActionDef(actionCode);
                        if (actionCode == 254) {
                            state.setArg(0, audioManager.isSpeakerphoneOn());
                        } else {
                            // When vibrate is unsupported for 258 or 256, the snapshot is still
                            // cached, with arg 0 not set here. 258 reads vibrate type 1 and 256
                            // reads type 0.
                            if (actionCode == 296) {
                                boolean isOn = audioManager.isBluetoothScoOn();
                                state.setArg(0, isOn);
                            } else {
                                if (actionCode == 301) {
                                    state.setArg(0, audioManager.isMicrophoneMute());
                                } else {
                                    if (actionCode == 313) {
                                        state.setArg(0, audioManager.getRingerMode());
                                    } else if (actionCode == 258) {
                                        if (FeatureFlags.Vibrate.isSupported()) {
                                            int val = FeatureFlags.Vibrate.getVibrateSetting(audioManager, 1);
                                            state.setArg(0, val == AudioManager.VIBRATE_SETTING_ON);
                                        }
                                    } else {
                                        if (FeatureFlags.Vibrate.isSupported()) {
                                            int val = FeatureFlags.Vibrate.getVibrateSetting(audioManager, 0);
                                            state.setArg(0, val == AudioManager.VIBRATE_SETTING_ON);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                case 310:
                    state = addListener(a);
                    break;
                case 312:
                    state = getBatterySaverSetting(a);
                    break;
                case 323: {
                    String value = android.provider.Settings.System.getString(getContentResolver(), "airplane_mode_radios");
                    if (value == null) {
                        Logger.warn("M", "airplane radios: null");
                    } else {
                        state = new ActionDef(323);
                        // Arg order differs from the check order: 0 bluetooth, 1 cell, 2 nfc, 3
                        // wifi, 4 wimax. Each is a plain substring test on the setting text.
                        boolean bt = value.contains("bluetooth");
                        state.setArg(0, bt);
                        boolean wifi = value.contains("wifi");
                        state.setArg(3, wifi);
                        boolean wimax = value.contains("wimax");
                        state.setArg(4, wimax);
                        boolean cell = value.contains("cell");
                        state.setArg(1, cell);
                        boolean nfc = value.contains("nfc");
                        state.setArg(2, nfc);
                    }
                    break;
                }
                case 95:
                case 97:
                    // Both codes build an ActionDef(99), but it is cached under the incoming code.
                    // The flag comes from bool arg 1 for 95 and bool arg 2 for 97.
                    state = new ActionDef(99);
                    state.setStringArg(0, a.getStringArg(0).getText());
                    state.setArg(1, a.getBoolArg(actionCode == 95 ? 1 : 2).isChecked());
                    break;
                case 915: {
                    int optionIndex = a.getIntArg(0).getInt();

                    String governorName = Governors.getGovernor(optionIndex);
                    int minFreq = Governors.getMinFreq(optionIndex);
                    int maxFreq = Governors.getMaxFreq(optionIndex);

                    if (governorName == null) {
                        Logger.error("M", "no governor");
                    } else {
                        // A -1 from either frequency lookup stops the snapshot, so a governor is
                        // only cached with both bounds.
                        if (minFreq == -1) {
                            Logger.error("M", "min freq 0");
                        } else {
                            if (maxFreq == -1) {
                                Logger.error("M", "max freq 0");
                            } else {
                                state = new ActionDef(915);

                                state.setArg(0, optionIndex);
                                state.setStringArg(1, governorName);
                                state.setArg(2, minFreq);
                                state.setArg(3, maxFreq);
                            }
                        }
                    }
                    break;
                }
                case 175: {
                    // low_power is only read when the settings access check passes. Otherwise the
                    // mode is taken as Normal.
                    int powerSave = ((Boolean) ActionUtil.checkSettingsAccess(this).first()).booleanValue()
                            ? FeatureFlags.GlobalSettings.getInt(getContentResolver(), "low_power").intValue() : 0;

                    // Only a value of exactly 1 maps to BatterySaver. Any other value counts as
                    // Normal.
                    ActionUtil.PowerMode mode = powerSave == 1 ?
                            ActionUtil.PowerMode.BatterySaver :
                            ActionUtil.PowerMode.Normal;

                    state = new ActionDef(actionCode);
                    state.setArg(0, mode.ordinal());
                    break;
                }
                case 989: {
                    UiModeManager uiModeManager = (UiModeManager) SystemServices.getService(this, UI_MODE_SERVICE, "M", "savePsuedoSetting");
                    state = new ActionDef(actionCode);
                    state.setArg(0, uiModeManager.getNightMode());
                    break;
                }
                case 988: {
                    UiModeManager uiModeManager2 = (UiModeManager) SystemServices.getService(this, UI_MODE_SERVICE, "M", "savePseudoSetting");
                    int typeActive = uiModeManager2.getCurrentModeType();

                    boolean ret = typeActive == Configuration.UI_MODE_TYPE_CAR;
                    state = new ActionDef(actionCode);
                    state.setArg(0, ret);
                    // Arg 1 is copied from the request, not read from the device.
                    state.setArg(1, a.getBoolArg(1).isChecked());

                    break;
                }
                case 303:
                case 304:
                case 305:
                case 306:
                case 307:
                case 308:
                case 309:
                case 311:
                case 387:
                    state = getVolumeSetting(ActionUtil.getAudioStream(actionCode), a);
                    break;
                case 173: {
                    state = new ActionDef(actionCode);
                    int vpnState = MyVpnService.getState().ordinal();
                    state.setArg(0, vpnState);

                    // A null package list leaves string array arg 1 empty. Each package is added
                    // with empty extra fields.
                    List<String> apks = MyVpnService.getPackages();
                    if (apks != null) {
                        ChoiceStringArray paths = state.getStringArrayArg(1);

                        for (String apk : apks)
                            paths.add(apk, "", "");
                    }
                    break;
                }
                case 109: {
                    int widgetId = a.getIntArg(0).getInt();
                    // The widget is stored before the snapshot is built, and the snapshot only
                    // records its id with the text "STORED".
                    WidgetStore.store(this,
                            WidgetStore.lookup(widgetId));

                    state = new ActionDef(actionCode);
                    state.setArg(0, widgetId);
                    state.setStringArg(1, "STORED");
                    state.setArg(3, false);
                    state.setArg(2, false);
                    break;
                }
                case 457: {
                    int notificationSound = a.getIntArg(0).getInt();
                    String notificationName = Ringtones.getDefaultTitle(this, Ringtones.getDefaultUri(notificationSound));
                    if (notificationName == null)
                        Logger.warn("M", "!!!!!!!!!!!!!! no default title found");
                    else {
                        Logger.log("M", "save title: " + notificationName);

                        state = new ActionDef(actionCode);
                        state.setArg(0, notificationSound);
                        state.setStringArg(1, notificationName);
                    }
                    break;
                }
                case 511:
                    state = new ActionDef(actionCode);
                    state.setArg(0, DeviceState.get(this));
                    break;
                case 150:
                    if (ScreenUtil.hasKeyguardManager(this)) {
                        state = new ActionDef(150);
                        state.setArg(0, ScreenUtil.isKeyguardOn());
                    } else {
                        Logger.error("M", StringLookup.get(this, R.string.err_no_keyguard_manager));
                    }
                    break;
                default:
                    Logger.log("M", "savePseudoSetting: unknown code: " + a.getCode());
                    break;
            }

            // Both maps are written in one locked block so a cached snapshot always has a count.
            if (state != null) {
                synchronized (cacheLock) {
                    pendingTasks.put(actionCode, state);
                    eventCounts.put(actionCode, 1);
                }
            }
        } else {
            // Unboxing assumes eventCounts has an entry whenever pendingTasks has one. The code
            // above always puts both together.
            int count = eventCounts.get(actionCode);
            count++;
            eventCounts.put(actionCode, count);
        }
    }

    /**
     * Snapshots the ringer mode as 1 for vibrate, 2 for silent and 0 for any other mode. Returns
     * null without an AudioManager, so nothing is cached.
     */
    private ActionDef addListener(ActionDef a) {
        AudioManager audioManager = (AudioManager) SystemServices.getService(this, Context.AUDIO_SERVICE, "M", "saveSilent");
        if (audioManager == null) {
            Logger.error("M", StringLookup.get(this, R.string.err_no_audio_manager));
            return null;
        } else {
            ActionDef state = new ActionDef(310);

            int mode = audioManager.getRingerMode();

            state.setArg(0, mode == AudioManager.RINGER_MODE_VIBRATE ? 1 : mode == AudioManager.RINGER_MODE_SILENT ? 2 : 0);
            return state;
        }
    }

    /**
     * A saver mode of -1 means it could not be read. Returns null so the caller caches nothing.
     */
    private ActionDef getBatterySaverSetting(ActionDef a) {
        int mode = DeviceCheck.getSaverMode(this);
        ActionDef state = null;
        if (mode != -1) {
            state = new ActionDef(312);

            state.setArg(0, ActionUtil.toSaverModeValue(mode));
        }
        return state;
    }

    /**
     * Keeps the request's own code and its bool args 1 and 2 next to the current volume of the
     * given stream.
     */
    private ActionDef getVolumeSetting(int audioStream, ActionDef a) {
        AudioManager audioManager = (AudioManager) SystemServices.getService(this, Context.AUDIO_SERVICE, "M", "saveVol");
        if (audioManager == null) {
            Logger.error("M", StringLookup.get(this, R.string.err_no_audio_manager));
            return null;
        } else {
            ActionDef state = new ActionDef(a.getCode());
            state.setArg(0, audioManager.getStreamVolume(audioStream));
            state.setArg(1, a.getBoolArg(1).isChecked());
            state.setArg(2, a.getBoolArg(2).isChecked());
            return state;
        }
    }

    /**
     * Same cache rule as removeStateListener: the first call stores the current value with count
     * 1, and repeats only raise the count.
     */
    private void saveSystemSetting(ActionDef a) {
        int actionCode = a.getCode();

        boolean pending = pendingTasks.containsKey(actionCode);

        if (!pending) {
            ActionDef state = new ActionDef(actionCode);

            if (actionCode == 812) {
                // A -1 result means the setting could not be read, and nothing is cached.
                int millis = AndroidUtil.getSettingForCode(contentResolver, actionCode);

                if (millis != -1) {
                    // Splits the value into h/m/s, dropping leftover milliseconds. E.g. 3725000 ms
                    // is 3725 s, stored as arg 2 = 1 hour, arg 1 = 2 min, arg 0 = 5 s.
                    int val = millis / 1000;

                    Logger.log("M", "CURVAL: " + millis + "ms = " + val + "s");

                    int hours = val / 3600;
                    val -= hours * 3600;

                    int mins = val / 60;
                    val -= mins * 60;
                    Logger.log("M", "hours: " + hours + " mins: " + mins + " secs: " + val);

                    state.setArg(0, val);
                    state.setArg(1, mins);
                    state.setArg(2, hours);

                    synchronized (cacheLock) {
                        pendingTasks.put(actionCode, state);
                        eventCounts.put(actionCode, 1);
                    }
                }
            } else {
                // Arg type 3 is cached as a boolean and type 0 as an int. Any other type caches
                // nothing.
                int argType = state.getArgType(0);
                switch (argType) {
                    case 3: {
                        try {
                            // Throws when the setting reads as -1, so an unreadable setting is
                            // never cached as off.
                            boolean on = isSystemSettingOn(actionCode);
                            state.setArg(0, on);

                            synchronized (cacheLock) {
                                pendingTasks.put(actionCode, state);
                                eventCounts.put(actionCode, 1);
                            }
                        } catch (android.provider.Settings.SettingNotFoundException e) {
                            Logger.error("M", "saveSystemSettings: " + e.toString());
                        }
                        break;
                    }
                    case 0: {
                        int val = AndroidUtil.getSettingForCode(contentResolver, actionCode);

                        if (val != -1) {
                            state.setArg(0, val);

                            synchronized (cacheLock) {
                                pendingTasks.put(actionCode, state);
                                eventCounts.put(actionCode, 1);
                            }
                        }
                        break;
                    }
                    default:
                        Logger.error("M", "saveSystemSettings: unhandled arg type: " + argType);
                        break;
                }

                // The state object is the one already cached above, so these args still land in
                // the stored snapshot. They are copied even when no snapshot was cached.
                if (actionCode == 810) {
                    // this setting keeps its further args too
                    for (int i = 1; i < a.getArgCount(); i++)
                        state.setArg(i, a.getArg(i));
                }
            }
        } else {
            int count = eventCounts.get(actionCode);
            count++;
            eventCounts.put(actionCode, count);
        }
    }

    /**
     * Lowers the count of every action code in the task that has one. A code appearing twice in
     * the task is lowered twice. Entries are never removed here, so counts can reach zero and stay
     * in the map. Touched codes are added to varsSet when it is given.
     */
    private void delistTaskSettings(Task task, Set<Integer> varsSet) {

        // reduce counts of all setting actions

        if (task == null) {
            Logger.warn("M", "handleSettingsDelist: null task");
        } else {
            for (int i1 = 0; i1 < task.getActionCount(); i1++) {
                int pasc = task.getAction(i1).getCode();

                if (eventCounts.containsKey(pasc)) {
                    int c = eventCounts.get(pasc);
                    c--;
                    eventCounts.put(pasc, c);

                    if (varsSet != null)
                        varsSet.add(pasc);
                }
            }
        }
    }

    /**
     * Any value other than 0 counts as on. A -1 is turned into SettingNotFoundException so callers
     * can tell it apart from off.
     */
    private boolean isSystemSettingOn(int actionCode) throws android.provider.Settings.SettingNotFoundException {
        int systemSetting = AndroidUtil.getSettingForCode(contentResolver, actionCode);

        if (systemSetting == -1) {
            throw new android.provider.Settings.SettingNotFoundException("no setting for action code " + actionCode);
        }
        return systemSetting != 0;
    }

    /**
     * A task id of -1 means the profile has no task of this type, and nothing runs.
     */
    private void executeTaskByType(Profile profile, int taskType, Bundle vars) {
        int taskId = profile.getTaskId(taskType);

        if (taskId != -1) {
            final Task task = profileManager.getTask(taskId);
            if (task == null) {
                Logger.warn("M", "exeTaskByType: bad task ID: " + taskId);
            } else {
                // Type 0 runs one level above the profile priority, e.g. priority 5 gives 6 for
                // type 0 and 5 for others.
                task.setPriority((taskType == 0 ? 1 : 0) + profile.getPriority());

                int parentEventId = -1;
                int subEventId = -1;
                // The linked id is passed as -1 when the profile has none.
                ExecuteService.start(this, task, 0, parentEventId, subEventId,
                        profile.hasLinkedId() ? profile.getLinkedId() : -1, null, null,
                        profile.getFlag("enter"), vars);
            }
        }
    }

    /**
     * Day contexts are handled only when they report needsCheck. Accessibility contexts that are
     * active try an instant activation and are then reset; otherwise a change report triggers
     * handleTimeContextChange.
     */
    private void checkMatchStates() {
        for (Map.Entry<Integer, AlarmSpec> entry : dayContexts.entrySet()) {
            final AlarmSpec specimen = entry.getValue();
            if (specimen.needsCheck())
                onContextMatch(entry.getKey(), specimen, "checkMatchTDD");
        }

        for (Map.Entry<Integer, AlarmHelper> entry : accessibilityContexts.entrySet()) {
            AlarmHelper specimen = entry.getValue();

            final int profileId = entry.getKey();
            Profile p = profileManager.getProfile(profileId);
            Bundle extraBundle = BundleBuilder.build(profileManager, this, p, null, "checkMatchTimesDays");
            // checkChanged runs for every entry, but its result is used only when the context is
            // not active.
            boolean match = specimen.checkChanged(this, extraBundle);
            if (specimen.checkActive(this, extraBundle)) {
                if (p != null && p.isEnabled()) {
                    // suppress repeated instant checks within a minute of the last event
                    if (lastEventTimes.containsKey(profileId)
                            && System.currentTimeMillis() - lastEventTimes.get(profileId) <= 60 * 1000) {
                        Logger.log("M", "skip instant check, less than a minute since last");
                    } else if (checkInstantActivation(p, null, null)) {
                        long startOfMinute = CalendarMatcher.startOfMinute(System.currentTimeMillis());
                        long curtime = System.currentTimeMillis();
                        // Only logged; the value is still stored.
                        if (startOfMinute > curtime) {
                            Logger.warn("M", "startOfMinute " + startOfMinute + " > curtime " + curtime);
                        }
                        // Stores the start of the minute, not now. If it fires at 10:00:45, the
                        // stored value is 10:00:00, so checks are skipped until just after
                        // 10:01:00.
                        lastEventTimes.put(profileId, startOfMinute);
                    }
                }
                specimen.resetState();
            }

            else {
                if (match)
                    onContextMatch(entry.getKey(), specimen, "checkMatchTDT");
            }
        }
    }

    private void handleCalendarAlarm(final int code) {
        Logger.log("M", "handle cal alarm: " + CalendarMatcher.codeToString(code));

        checkState(5, true);

        setCalendarAlarm(code);
    }

    private void postTimeAlarm(final String type) {
        postRunnable(new Runnable() {
            @Override
            public void run() {
                handleTimeAlarm(type);
            }
        }, "handleTimeAlarm");
    }

    private void handleTimeAlarm(String type) {
        Logger.log("M", "handle time alarm: " + type);

        // Match states are brought up to date before the active codes are rechecked, so the
        // recheck sees this tick's changes.
        checkMatchStates();
        processProfileChanges(activeCodes, null, "timeAlarm");
        if (isMonitorRunning(4))
            restartMonitor(4, "handleTimeAlarm");
    }


    public void handleSystemEventIntent(Intent intent) {
        // Any failure, including missing extras or a throwing handler, is logged and swallowed.
        // Actions after a failed one are not handled.
        try {
            final Bundle extras = intent.getExtras();

            final Bundle ext = BundleUtils.restore(extras.getBundle("eventExt"));
            final String act = extras.getString("eventAct");
            final String dt = extras.getString("eventDt");
            final String oi = extras.getString("eventOrigIntent");
            // -1 means no single profile was named, so every profile registered for the event code
            // is tried.
            final int conID = extras.getInt("eventConID", -1);

            List<Action> actions = parseSystemEvent(act, dt, ext, conID, oi);
            Logger.log("M", "occurred event count: " + actions.size() + " with action: " + act);
            for (Action a : actions) {
                handleEvent(conID, a);
            }
        } catch(Exception e) {
            Logger.error("M", "handleSystemEvent", e);
        }
    }

    /**
     * Runs synchronously on the caller's thread with no extra variables. Use postEvent to run on
     * the event scheduler.
     */
    public void handleEvent(int eventProfileId, Action a) {
        runProfilesForEvent(eventProfileId, a, null);
    }

    public void postEvent(final int eventProfileId, final Action a, final Bundle vars) {
        BackgroundRunner.run(helper.getEventProcessor().getScheduler(), () -> dispatchEvent(eventProfileId, a, vars));
    }

    private void dispatchEvent(int eventProfileId, Action a, Bundle vars) {
        runProfilesForEvent(eventProfileId, a, vars);
    }

    public void runProfilesForEvent(int eventProfileId, Action a, Bundle vars) {
        int code = a.getCode();

        List<Integer>pidList;
        // -1 targets all profiles listed for the code in profileIdsByType. Any other value targets
        // just that profile.
        if (eventProfileId == -1) {
            if (hasTriggerMapping(code)) {
                pidList = profileIdsByType.get(code);
            } else {
                switch (code) {
                    // Only this code tells the user that no profile exists for it.
                    case 201:
                        AndroidUtil.showMessage(this, R.string.word_error, R.string.fi_no_assist_event, 1);
                        pidList = null;
                        break;
                    // codes that may arrive without any matching profile
                    case 453:
                    case 451:
                    case 450:
                    case 411:
                    case 6:
                    case 4:
                    case 2:
                    case 210:
                    case 1000:
                    case 208:
                    case 134:
                    case 3050:
                    case 3060:
                    case 2005:
                    case 2010:
                    case 413:
                    case 463:
                        pidList = null;
                        break;
                    case 7:
                    case 461:
                    case 464:
                        pidList = null;
                        break;
                    default:
                        // Codes known to EventRegistry may have no profiles, so they are not
                        // warned about.
                        if (!EventRegistry.isRegisteredCode(code))
                            Logger.warn("M", "got system event (" + code + ") with no relevant conIDs");
                        pidList = null;
                }
            }
        } else {
            pidList = new ArrayList<Integer>();
            pidList.add(eventProfileId);
        }

        if (pidList == null) {
            Logger.log("M", "handleSystemEvent: no profiles");
            return;
        }

        // IDs with no profile are logged and skipped; the loop goes on.
        for (int i = 0; i < pidList.size(); i++) {
            int pid = pidList.get(i);

            if (profileManager.hasProfile(pid)) {
                Profile p = profileManager.getProfile(pid);
                if (p.isEnabled()) {

                    final Action propertiesAction = (Action) p.getContext(7);

                    Bundle bundle = BundleBuilder.copy(BundleBuilder.build(profileManager, this, p, vars, "handleOccuredEvent"));
                    if (propertiesAction != null && propertiesAction.matches(a, this, contentResolver, bundle)) {
                        if (checkInstantActivation(p, a, bundle)) {
                            // Recorded only when activation succeeds, and at the exact time, not
                            // the start of the minute.
                            lastEventTimes.put(pid, System.currentTimeMillis());
                        }
                    }

                    // Released whether or not the event matched.
                    if (propertiesAction != null)
                        propertiesAction.release();
                }
            } else {
                Logger.error("M", "handleSystemEvent: unknown profile ID " + pid +
                        " from event pid " + eventProfileId + ", code" + code);
            }
        }
    }

    /**
     * Turns one broadcast action into zero or more events. The list returned is never null but may
     * be empty.
     */
    List<Action> parseSystemEvent(String action, String logInfo, Bundle extras, int targetProfileId, String originalIntent) {
        List<Action> actions = new ArrayList<Action>();

        try {
            // When the helper consumes the event, an empty list comes back and no other parser
            // sees the action.
            if (helper.handleEvent(action, extras)) return actions;

            addExtrasEvent(action, extras, actions);
            addAlarmClockEvent(action, extras, actions);
            addGentleAlarmEvent(action, extras, actions);
            addMatchingEvent(action, IntentSpecs.NotificationIntents.actions, 426, actions);
            addMatchingEvent(action, IntentSpecs.UserIntents.actions, 444, actions);
            addMatchingEvent(action, IntentSpecs.OwnIntents.actions, 427, actions);
            addPhoneEvent(action, extras, actions);

            // When any of the generic parsers above has produced actions, the specific branches
            // below are skipped. An action matching both is reported only once, through the
            // generic result.
            if (!actions.isEmpty()) {
                return actions;
            }

            if (action.equals("net.ixletro.android.tasker.NREMOM")) {
                String pkg = extras.getString("pkg");
                String title = extras.getString("android.title");
                String text = extras.getString("android.text");
                String subText = extras.getString("android.subText");
                String otherText = extras.getString("notOtherText");
                String category = extras.getString("notCat");
                Logger.debug("M", "xxx:notifypackage: " + pkg);
                Logger.debug("M", "xxx:notifycat: " + category);
                Action event = new Action(464);
                event.setApp(0, pkg, null, PackageUtils.getLabel(
                        this.getPackageManager(), pkg));
                event.setString(1, title);
                event.setString(2, text);
                event.setString(3, subText);
                event.setString(4, otherText);
                event.setString(5, category);
                actions.add(event);
            } else if (action.equals("net.ixletro.android.tasker.NNORUM")) {
                String packge = extras.getString("pkg");
                String cls = extras.getString("cls");
                String title = extras.getString("android.title");
                String text = extras.getString("android.text");
                String subText = extras.getString("android.subText");
                String otherText = extras.getString("notOtherText");
                String category = extras.getString("notCat");
                boolean isNew = extras.getBoolean("notIsNew");

                // Toast notifications are dropped before an event is built.
                if (cls != null && cls.matches(".*Toast.*")) {
                    Logger.debug("M", "ignoring toast: " + cls);
                    return actions;
                }

                Action action1 = new Action(461);

                Logger.debug("M", "xxx:notifypackage: " + packge);
                Logger.debug("M", "xxx:notifyclass: " + cls);
                Logger.debug("M", "xxx:notifycat: " + category);
                Logger.debug("M", "xxx:notifynew: " + isNew);

                // Notifications with an empty or null title are dropped, so state 63 is only ever
                // set from a non-empty title.
                if (TextUtils.isEmpty(title)) {
                    Logger.debug("M", "ignoring notification with empty title");
                    return actions;
                }

                action1.setApp(0, packge, cls, PackageUtils.getLabel(this.getPackageManager(), packge));
                action1.setString(1, title);
                action1.setString(2, text);
                action1.setString(3, subText);
                // Slot 4 is left unset here; other text goes to 5, category to 6 and the new flag
                // to 7.
                action1.setString(5, otherText);
                action1.setString(6, category);
                action1.setBoolean(7, isNew);

                actions.add(action1);

                if (title == null) {
                    StateVariables.clear(this, 63);
                } else {
                    StateVariables.set(this, 63, title);
                }
            } else if (action.equals(Intent.ACTION_DREAMING_STARTED)) {
                recordBoolState(34, true, true);
            } else if (action.equals(Intent.ACTION_DREAMING_STOPPED)) {
                recordBoolState(34, false, true);
            } else if (action.equals("com.samsung.pen.INSERT")) {
                handlePenInsertUpdate(extras, true);
            } else if (action.equals("com.sec.android.intent.action.AIR_BUTTON")) {
                handleShowUpdate(extras, true);
            } else if (action.equals("net.ixletro.android.tasker.TIMERY")) {
                // task timer change
                String name = extras.getString("name");
                int type = extras.getInt("amt");

                Logger.debug("M", "task timer change: " + name + " type: " + type);

                Action event = new Action(303);
                event.setString(0, name);
                event.setInt(1, type);
                actions.add(event);
            } else if (action.equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                if (StateVariables.isTracked(39)) {
                    String stored = StateVariables.read(this, 39);
                    String now = StateVariables.getCached(39);

                    // The cache is updated before the broadcast, so repeating the same providers
                    // intent does not broadcast again. A null on either side always broadcasts.
                    if (now == null || stored == null || !now.equals(stored)) {
                        StateVariables.setCached(39, stored);
                        StateVariables.sendSetBroadcast(this, 39);
                    }
                }
            } else if (action.equals(Intent.ACTION_USER_FOREGROUND)) {
                recordIntState(42,
                        Users.currentUserId(this), true);
            } else if (action.equals(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED)) {
                recordDeviceIdleState(true);
            } else if (action.equals(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED)) {
                recordPowerSaveState(true);
            } else if (action.equals(Intent.ACTION_USER_BACKGROUND)) {
                recordIntState(42, -1, true);
            } else if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                String number = extras.getString(Intent.EXTRA_PHONE_NUMBER);
                // An empty or missing number is stored as "x" rather than left empty.
                recordState(30,
                        TextUtils.isEmpty(number) ? "x" : number, true);
            } else if (action.equals(IntentSpecs.TuneIntents.action)) {
                // fake tune changed intent
                Logger.debug("M", "phantom ti intent");
                boolean playing = false;

                String track = extras.getString("label");
                if (extras == null) {
                    Logger.warn("M", "no extras");
                } else if (!extras.containsKey("label")) {
                    Logger.warn("M", "no label");
                } else if (!extras.containsKey("playing")) {
                    Logger.warn("M", "no playstate");
                } else {
                    playing = extras.getBoolean("playing");

                    // An empty track counts as not playing, and falls through to trackStopped
                    // below.
                    if (TextUtils.isEmpty(track)) playing = false;

                    if (playing)
                        StateVariables.trackStarted(this, track, false, IntentSpecs.TuneIntents.packages[0], true);
                }

                // Every path that leaves playing false, including missing extras, reports the
                // track as stopped.
                if (!playing)
                    StateVariables.trackStopped(this, false, IntentSpecs.TuneIntents.packages[0], track, true);
            } else if (action.equals("com.android.music.playbackcomplete")) {
                StateVariables.trackStopped(this, false, "com.android.music", null, false);
                // A completed playback forgets both the play state and the last title.
                btReady = false;
                lastTrackTitle = null;
            } else if (action.equals("com.android.music.metachanged")
                    || action.equals("com.android.music.playstatechanged")) {
                if (extras == null) {
                    Logger.warn("M", "no extras");
                } else {
                    String track = extras.getString("track");
                    boolean playing = false, gotPlayState = false;

                    if (extras.containsKey("playing")) {
                        playing = extras.getBoolean("playing");
                        gotPlayState = true;
                    } else if (extras.containsKey("playstate")) {
                        playing = extras.getBoolean("playstate");
                        gotPlayState = true;
                    }

                    if (gotPlayState) {
                        if (playing) {
                            // Meta changes that arrive without a title reuse the last title seen.
                            if (track == null) track = lastTrackTitle;

                            if (track == null)
                                Logger.warn("M", "playing but no known title");
                            else
                                StateVariables.trackStarted(this, track, false, "com.android.music", false);
                        } else {
                            StateVariables.trackStopped(this, false, "com.android.music", track, false);
                        }

                        btReady = playing;
                    } else {
                        // With no play state, a started track is reported only when a previous
                        // title is known and the last known state was playing.
                        if (lastTrackTitle != null && track != null && btReady)
                            StateVariables.trackStarted(this, track, false, "com.android.music", false);
                    }

                    // Updated after use, so the fallback above always sees the previous title.
                    if (track != null) lastTrackTitle = track;
                }
            } else if (action.equals("android.intent.action.ASSIST")) {
                Action event = new Action(201);

                String pack = "";
                if (extras != null
                        && extras.containsKey(Intent.EXTRA_ASSIST_PACKAGE)) {
                    pack = extras.getString(Intent.EXTRA_ASSIST_PACKAGE);
                    if (pack == null) pack = "";
                }
                event.setApp(0, pack, "", "");
                actions.add(event);
            } else if (action.equals(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED)) {
                if (extras == null || !extras.containsKey(NfcAdapter.EXTRA_ADAPTER_STATE)) {
                    Logger.warn("M", action + ": no state extra");
                } else {
                    int state = extras.getInt(NfcAdapter.EXTRA_ADAPTER_STATE);
                    // Only the final on and off adapter states trigger a check.
                    if (state == NfcAdapter.STATE_ON || state == NfcAdapter.STATE_OFF) {
                        recordNfcState(true);
                    }
                }
            } else if (action.equals("mobi.beyondpod.action.PLAYBACK_STATUS")) {
                Logger.debug("M", "beyondpod ps intent");
                if (extras == null) {
                    Logger.warn("M", "no extras");
                } else {
                    boolean playing = extras.getBoolean("playing");
                    Logger.debug("M", "playing: " + playing);

                    String track = extras.getString("track");
                    if (!playing) {
                        StateVariables.trackStopped(this, false, "mobi.beyondpod", track, true);
                    } else {
                        if (track == null)
                            Logger.warn("M", "null track");
                        else
                            StateVariables.trackStarted(this, track, false, "mobi.beyondpod", true);
                    }
                }
            } else if (action.equals("com.maxmpz.audioplayer.STATUS_CHANGED")) {
                Logger.debug("M", "power amp tc intent");
                if (extras == null) {
                    Logger.warn("M", "no extras");
                } else if (extras.containsKey("paused")) {
                    boolean paused = extras.getBoolean("paused");

                    Logger.debug("M", "paused: " + paused
                            + " status: " + extras.getInt("status"));

                    if (paused)
                        StateVariables.trackStopped(this, false, "com.maxmpz.audioplayer", lastAmpTitle, true);
                    else {
                        // The status intent carries no title. The one stored by TRACK_CHANGED
                        // below is reused.
                        if (lastAmpTitle == null)
                            Logger.warn("M", "unpaused without previous title");
                        else
                            StateVariables.trackStarted(this, lastAmpTitle, false, "com.maxmpz.audioplayer", true);
                    }
                }
            } else if (action.equals("com.maxmpz.audioplayer.TRACK_CHANGED")) {
                Logger.debug("M", "power amp tc intent");
                String meta = null;
                if (extras == null) {
                    Logger.warn("M", "no extras");
                } else {
                    Bundle track = (Bundle) extras.getParcelable("track");
                    if (track == null) {
                        Logger.warn("M", "no track bundle");
                    } else {
                        if (!track.containsKey("title")) {
                            Logger.warn("M", "no title key");
                        } else {
                            meta = track.getString("title");
                        }
                    }
                }

                // An empty or missing title is reported as stopped and leaves lastAmpTitle
                // unchanged.
                if (TextUtils.isEmpty(meta))
                    StateVariables.trackStopped(this, false, "com.maxmpz.audioplayer", meta, true);
                else {
                    StateVariables.trackStarted(this, meta, false, "com.maxmpz.audioplayer", true);
                    lastAmpTitle = meta;
                }
            } else if (action.equals("net.ixletro.android.tasker.NWINNY")
                    && MyAccessibilityService.isRunning()) {
                boolean fullscreen = extras.getBoolean("fscr");
                // The foreground app changes only for fullscreen windows, never for the system UI
                // package, and not while app detection is paused.
                if (fullscreen && isSensorEnabled(7)) {
                    String className = extras.getString("cls");
                    String packageName = extras.getString("pkg");
                    Logger.debug("M", "new window class: " + className + " / " + packageName);
                    if (!"com.android.systemui".equals(packageName)
                            && !com.fenvolia.taskerm.util.ContextChecks.isAppDetectionPaused(this)) {
                        setLastAccessibilityApp(packageName, "parseSystemEvent");
                        if (matchAppProfiles(packageName)) {
                            // A foreground app that needs checking triggers re-evaluation of every
                            // app context.
                            processProfileChanges(appContexts.keySet(), null, "systemEvent");
                        }
                    }
                }
                String[] strings = extras.getStringArray("strgns");
                boolean hasNoStrings = Utils.isEmpty((Object[]) strings);
                // Unlike most events here, 463 is only built when some profile uses it.
                if (isTriggerActive(463)) {
                    Action event = new Action(463);
                    event.setString(0, hasNoStrings ? "" : strings[0]);
                    event.setInt(1, fullscreen ? 2 : 1);
                    actions.add(event);
                }
                // State 103 is set to the first window string, or cleared when there are none.
                if (StateVariables.isTracked(103)) {
                    if (hasNoStrings)
                        StateVariables.clear(this, 103);
                    else
                        StateVariables.set(this, 103, strings[0]);
                }
            } else if (action.equals("net.ixletro.android.tasker.ACCESSY")
                    && MyAccessibilityService.isRunning()) {
                int type = extras.getInt("acct");
                String className = extras.getString("cls");
                String[] strings = extras.getStringArray("strgns");
                boolean checked = extras.getBoolean("ckd");

                Logger.debug("M", "*** access: " + MyAccessibilityService.eventTypeName(type) + ":"
                    + "  cls: " + className
                    + " ckd: " + checked
                    + " txt: " + Utils.join(strings, ", "));

                // Accessibility types 1 and 2 map to 1 and 2 in slot 2, and checked maps to 2
                // (unchecked to 1). Button type 99 means the class is unknown.
                if (type == 1 || type == 2) {
                    int button = ClassMapper.getButtonType(className);
                    if (button == 99) {
                        Logger.debug("M", "unknown button type: " + className);
                    } else {
                        Action event = new Action(462);
                        event.setString(0, strings.length == 0 ? "" : strings[0]);
                        event.setInt(1, button);
                        event.setInt(2, type == 1 ? 1 : 2);
                        event.setInt(3, checked ? 2 : 1);
                        actions.add(event);
                    }
                } else {
                    Logger.error("M", "unknown accessibility event type");
                }
            } else if (action.equals(IntentSpecs.StateIntents.action)) {
                if (extras.containsKey(IntentSpecs.StateIntents.stateExtra)) {
                    Action event = new Action(424);
                    // The boolean is inverted: true gives 0 and false gives 1.
                    event.setInt(0, extras.getBoolean(IntentSpecs.StateIntents.stateExtra) ? 0 : 1);
                    actions.add(event);
                } else {
                    Logger.error("M",
                            "got action " + action +
                                    " but no state extra " + IntentSpecs.StateIntents.stateExtra);
                }
            } else if (ClassMapper.isHandledAction(action)) {
                handleEmailReceived(action, extras, actions);
            } else if (action.equals("net.ixletro.android.tasker.NOTORUM")) {
                Action event = new Action(2000);

                String title = extras.getString("title");
                String packge = extras.getString("pkg");
                String className = "";

                event.setApp(0, packge, className, PackageUtils.getLabel(
                        this.getPackageManager(), packge));
                event.setString(1, title);
                actions.add(event);
            } else if (action.equals("net.ixletro.android.tasker.QSORUM")) {
                Action event = new Action(2050);
                event.setString(0, extras.getString("title"));
                actions.add(event);
            } else if (action.equals("net.ixletro.android.tasker.FCHANGUM")) {
                int type = extras.getInt("sEventType");
                // The event code comes from the sender's sEventType extra rather than a constant.
                Action event = new Action(type);
                event.setString(0, com.fenvolia.taskerm.util.PathUtils.getPath(logInfo));
                if (type == 222) {
                    // The flag bits become a list of events joined by commas. Slot 1 stays unset
                    // when no flag is set.
                    List<FileModifiedEvent> modifiedEvents = com.fenvolia.taskerm.util.BundleBuilder.flagsToList(extras.getInt("fileeven"), FileModifiedEvent.class, FileModifiedEvent::getEvent);
                    if (modifiedEvents.size() > 0) {
                        event.setString(1, com.fenvolia.taskerm.util.BundleBuilder.join((Iterable) modifiedEvents, (CharSequence) ","));
                    }
                }
                actions.add(event);
            } else if (action.equals("net.ixletro.android.tasker.NFCTSCN")) {
                helper.addScanEvents(actions, extras);
            } else if (action.equals("net.ixletro.android.tasker.CUSSETCHNG")) {
                Action event = new Action(2075);
                event.setInt(0, extras.getInt("stttyp"));
                event.setString(1, extras.getString("sttname"));
                event.setString(2, extras.getString("stvalue"));
                actions.add(event);
                if (hasStateMapping(186))
                    checkState(186, true);
            } else if (action.equals("com.usk.app.notifymyandroid.NEW_NOTIFICATION")) {
                Action event = new Action(448);

                String app = extras.getString("app");
                String descr = extras.getString("desc");
                String url = extras.getString("url");
                String evnt = extras.getString("event");

                // Null extras become empty strings. Note the slot order: 0 app, 1 event, 2
                // description, 3 URL.
                event.setString(0, app == null ? "" : app);
                event.setString(2, descr == null ? "" : descr);
                event.setString(3, url == null ? "" : url);
                event.setString(1, evnt == null ? "" : evnt);
                actions.add(event);
            } else if (action.equals("com.ventel.android.radardroid.action.STATUS_CHANGED")) {
                if (!extras.containsKey("com.ventel.android.radardroid.intent.extra.STATUS")) {
                    Logger.warn("M", action + ": no status extra");
                } else {
                    int no = (extras.getBoolean("com.ventel.android.radardroid.intent.extra.STATUS")) ? 1 : 0;
                    final int code = 445;
                    Action event = new Action(code);
                    // The status is inverted: true gives 0 and false gives 1.
                    event.setInt(0, no ^ 1);
                    actions.add(event);
                }
            } else if (action.equals("net.ixletro.android.tasker.VCLEARUM")
                    || action.equals("net.ixletro.android.tasker.VSETUM")) {
                handleVarSetOrCleared(action, extras, actions, "parseSystemEvent");
            } else if (action.equals("net.ixletro.android.zoom.ACTION_CLICK")) {
                Uri uri = Uri.parse(logInfo);
                String scheme = uri.getScheme();
                if (scheme == null || !scheme.equals("widget")) {
                    Logger.error("M", "bad scheme: " + scheme);
                } else {
                    String widgetId = uri.getAuthority();
                    String elementId = uri.getLastPathSegment();
                    Logger.debug("M", "widget: " + widgetId + " element: " + elementId);
                    Action event = new Action(3071);
                    event.setString(0, widgetId);
                    event.setString(1, elementId);
                    actions.add(event);
                }
            } else if (action.equals("android.provider.Telephony.SMS_RECEIVED")
                    || action.equals("android.intent.action.DATA_SMS_RECEIVED")) {
                // handle data/regular sms received intents
                boolean dataSMS = action.equals("android.intent.action.DATA_SMS_RECEIVED");

                // retrieve the original translated intent
                if (originalIntent == null) {
                    Logger.error("M", action + ": no orig intent");
                } else {
                    Intent origIntent = Intent.parseUri(originalIntent, Intent.URI_INTENT_SCHEME);

                    if (origIntent == null)
                        Logger.warn("M", "null original intent");
                    else {
                        // The extras are copied onto the intent rebuilt from the URI string before
                        // messages are extracted from it.
                        origIntent.putExtras(extras);

                        if (!Compat.Sms.isAvailable())
                            Logger.error("M", "no get messages func");
                        else {
                            SmsMessage[] messages;
                            if ((messages = Compat.Sms.getMessages(origIntent)) == null)
                                Logger.warn("M", action + ": null messages");
                            else {
                                Logger.debug("M", "got " + messages.length + " messages");
                                String originatingAddress = null;
                                StringBuilder messageBody = new StringBuilder();
                                byte[] userData = null;
                                int i = 0;
                                // Parts of a multipart message are processed in order. Text bodies
                                // are concatenated and null bodies skipped. The first non-null
                                // originating address wins; a differing address in a later part is
                                // only logged.
                                for (SmsMessage m : messages) {
                                    if (dataSMS) {
                                        try {
                                            byte[] data = m.getUserData();
                                            if (data == null)
                                                Logger.warn("M", "data SMS: null userdata");
                                            else {
                                                if (userData == null)
                                                    userData = data;
                                                else {
                                                    // Data parts are joined in arrival order. A 3-byte
                                                    // part followed by a 2-byte part gives 5 bytes.
                                                    byte[] newdata = new byte[userData.length
                                                            + data.length];
                                                    System.arraycopy(userData, 0, newdata, 0,
                                                            userData.length);
                                                    System.arraycopy(data, 0, newdata,
                                                            userData.length, data.length);
                                                    userData = newdata;
                                                }
                                            }
                                            Logger.debug("M", " have " + userData.length + " bytes");
                                        } catch (Exception e) {
                                            Logger.error("M", "dataSMSReceived", e);
                                        }
                                    } else {
                                        String thisBody = m.getMessageBody();
                                        if (thisBody == null)
                                            Logger.warn("M", "smsReceived: skipping null body part at index "
                                                            + i);
                                        else
                                            messageBody.append(thisBody);
                                    }
                                    String thisOA = m.getOriginatingAddress();
                                    if (originatingAddress == null)
                                        originatingAddress = thisOA;
                                    else {
                                        if (thisOA != null
                                                && !originatingAddress.equals(thisOA))
                                            Logger.warn("M", "differing origin at index " + i
                                                            + " " + thisOA + " previous "
                                                            + originatingAddress);
                                    }
                                    ++i;
                                }

                                Action event = null;
                                if (dataSMS) {
                                    // converted to base 64 for profile processing
                                    String base64DataString = Base64.encodeToString(userData, Base64.DEFAULT);
                                    Logger.debug("M", "converted data to base64: " + base64DataString);
                                    if (base64DataString == null)
                                        Logger.warn("M", "dataSMS: failed base64 encode");
                                    else {
                                        int port;

                                        Uri uri = origIntent.getData();
                                        if (uri == null) {
                                            Logger.warn("M", "dataSMS: no uri to extract port, default to 0");
                                            port = -1;
                                        } else {
                                            port = uri.getPort();
                                            if (port == -1) {
                                                Logger.warn("M",
                                                        "dataSMS: no port in uri "
                                                                + uri);
                                            }
                                        }
                                        // A data SMS without a known port produces no event at
                                        // all, and the action list stays empty for it.
                                        if (port != -1) {
                                            event = new Action(8);
                                            event.setString(0, originatingAddress);
                                            event.setInt(1, port);
                                            event.setString(2, base64DataString);
                                        }
                                    }
                                } else {
                                    // The subscription index is -1 when the original intent
                                    // carries none.
                                    int sub = origIntent.getIntExtra("android.telephony.extra.SUBSCRIPTION_INDEX", -1);
                                    event = createSmsEvent(2, originatingAddress, messageBody
                                            .toString(), sub, null);
                                }

                                if (event != null)
                                    actions.add(event);
                            }
                        }
                    }
                }
            } else if (action
                    .equals("net.ixletro.android.tasker.SMSUM")) {
                Action event = createSmsEvent(
                        extras.getInt("acct"),
                        extras.getString("num"),
                        extras.getString("bdy"),
                        -1,
                        extras.getString("mmsbdy"));
                if (event != null)
                    actions.add(event);
            } else if (action
                    .equals("org.openintents.audio.action_volume_update")) {
                // the volume change broadcast that follows is ignored
                volumeUpdatePending = true;
            } else if (
                    (action.equals(UiModeManager.ACTION_ENTER_CAR_MODE))
                            || (action
                            .equals(UiModeManager.ACTION_EXIT_CAR_MODE))
                            || (action
                            .equals(UiModeManager.ACTION_ENTER_DESK_MODE))
                            || (action
                            .equals(UiModeManager.ACTION_EXIT_DESK_MODE))
                            || (action.equals("androidx.car.app.connection.action.CAR_CONNECTION_UPDATED"))
            ) {
                StateVariables.sendSetBroadcast(this, 90);
            } else if (action.equals("android.media.VOLUME_CHANGED_ACTION")) {
                // One-shot flag set by the openintents volume update. Only the next VOLUME_CHANGED
                // broadcast is swallowed, whatever its stream; the one after it is handled
                // normally.
                if (volumeUpdatePending) {
                    volumeUpdatePending = false;
                } else {
                    int type = extras.getInt("android.media.EXTRA_VOLUME_STREAM_TYPE");
                    int oldVal = extras.getInt("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE", -1);
                    int newVal = extras.getInt("android.media.EXTRA_VOLUME_STREAM_VALUE", -1);
                    // Both values default to -1, so a broadcast missing both extras compares equal
                    // and reports nothing.
                    if (oldVal != newVal) {
                        String typeString = StateVariables.streamName(type);
                        if (typeString == null) {
                            Logger.debug("M", action + ": unknown audio stream: " + type);
                        } else {
                            StateVariables.volumeChanged(this, typeString);
                        }
                    }
                }
            } else if (action.equals("android.bluetooth.headset.action.STATE_CHANGED")) {
                // only pick up connections and disconnections
                int sdkState = extras.getInt("android.bluetooth.headset.extra.STATE");

                // Only state 2 (connected) and 0 (disconnected) are looked at, and this branch
                // only logs.
                boolean conn = (sdkState == 2) ? true : false;

                if (conn || (sdkState == 0)) {
                    BluetoothDevice btd = (BluetoothDevice) extras
                            .getParcelable(BluetoothDevice.EXTRA_DEVICE);
                    Logger.debug("M", "received " + action + " "
                            + new BtDeviceInfo(btd, conn).describe() + " connect: " + conn);
                }
            } else if (action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED)) {
                int state = extras.getInt(AudioManager.EXTRA_SCO_AUDIO_STATE);
                Logger.debug("M", "received " + action + "state: " + state);
            } else if (action
                    .equals("android.bluetooth.a2dp.action.SINK_STATE_CHANGED")) {
                int sdkState = extras.getInt("android.bluetooth.a2dp.extra.SINK_STATE");

                // Sink states 2 and 4 both count as connected. Other states except 0 are ignored.
                boolean conn = (sdkState == 2 || sdkState == 4) ? true
                        : false;

                if (conn || (sdkState == 0)) {
                    BluetoothDevice btd = (BluetoothDevice) extras
                            .getParcelable(BluetoothDevice.EXTRA_DEVICE);
                    Logger.debug("M", "received " + action + " "
                            + new BtDeviceInfo(btd, conn).describe() + " connect: " + conn);
                    onBluetoothEvent(this, btd, conn, action, false);
                } else {
                    Logger.debug("M", "ignore uninteresting sink state" + sdkState);
                }
            } else if (action
                    .equals(BluetoothDevice.ACTION_ACL_CONNECTED)
                    || action
                    .equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)
                    || action
                    .equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
            ) {
                BluetoothDevice btd = (BluetoothDevice) extras
                        .getParcelable(BluetoothDevice.EXTRA_DEVICE);

                // A null result means the state couldn't be determined, and no device change is
                // reported.
                final Boolean isConnected = helper.getBluetoothConnected(action, extras);
                if (isConnected != null) {
                    onBluetoothEvent(this, btd, isConnected.booleanValue(), action, true);
                }
            } else if (action.equals("net.ixletro.android.tasker.MCALLMYUM")) {
                Action event = new Action(2003);

                String num = extras.getString("num");
                event.setString(0, num);

                actions.add(event);
            } else if (action
                    .equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                int type = extras.getInt(WifiManager.EXTRA_WIFI_STATE);
                // Only the final enabled and disabled states broadcast; the transitional states
                // are ignored.
                if (type == WifiManager.WIFI_STATE_ENABLED
                        || type == WifiManager.WIFI_STATE_DISABLED) {
                    StateVariables.sendSetBroadcast(this, 101);
                }
            } else if (action
                    .equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                checkNetworkStates(true);
            } else if (action
                    .equals("android.intent.action.MEDIA_REMOVED")) {
                actions.add(new Action(136));

            } else if (action.equals("android.intent.action.ACTION_POWER_CONNECTED")
                    || (action
                    .equals("android.intent.action.ACTION_POWER_DISCONNECTED"))) {

                boolean connect = (action
                        .equals("android.intent.action.ACTION_POWER_CONNECTED")),
                        disconnect = !connect;

                // The power source is handled here only when the battery monitor isn't handling it
                // already.
                if (!isBatteryMonitored(this)) {
                    handlePowerSource(connect);
                }

                Logger.debug("M", "action: " + action);

                // The charging handler runs in the background, and only on connect.
                if (connect && com.fenvolia.taskerm.util.ContextChecks.handlesChargingEvents(this)) {
                    helper.runInBackground(() -> delayedRefresh(connect, disconnect));
                }
                handlePowerState(null, true, connect, disconnect);
            } else if (action
                    .equals(Intent.ACTION_BATTERY_CHANGED)) {

                int levelVal = handlePowerEvent(extras, true);

                final String healthKey = "health";
                int healthVal = extras.getInt(healthKey, -1);

                final String statusKey = "status";
                int statusVal = extras.getInt(statusKey, -1);

                Logger.debug("M", "temp: " + extras.getInt("temperature", -1));

                // For a test run aimed at one profile, level, status and health are passed through
                // that profile's getTestValue slots 0, 1 and 2. This happens before the sentinel
                // checks below.
                if (targetProfileId != -1) {
                    Profile p = profileManager.getProfile(targetProfileId);
                    if (p != null) {
                        levelVal = p.getTestValue(0, levelVal);
                        statusVal = p.getTestValue(1, statusVal);
                        healthVal = p.getTestValue(2, healthVal);
                    }
                }
                Logger.debug("M", action + ": ret level: " + levelVal);

                // Integer.MIN_VALUE is the sentinel for no value; each of the three readings is
                // checked against it separately.
                if (levelVal != Integer.MIN_VALUE) {
                    Logger.debug("M", "add event");
                    actions.add(new Action(203));
                }
                if (healthVal != Integer.MIN_VALUE) {
                    if (healthVal == BatteryManager.BATTERY_HEALTH_OVERHEAT)
                        actions.add(new Action(
                                206));
                }
                Logger.debug("M", "status: " + statusVal);
                if (statusVal != Integer.MIN_VALUE) {
                    if (statusVal == BatteryManager.BATTERY_STATUS_FULL)
                        actions.add(new Action(
                                205));
                }
            } else if (action
                    .equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
                // upgrading Tasker
                Action event = new Action(453);

                String pack = getPackageName();
                String label = PackageUtils.getLabel(this.getPackageManager(),
                        pack);
                event.setString(0, label);
                event.setString(1, pack);

                actions.add(event);

                Logger.debug("M", action
                        + ": pkg: " + pack + " lab: " + label);
            } else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
                boolean replacing = isReplacing(extras);

                // A replacing add reports the same event as upgrading this app; a fresh install
                // reports 450.
                Action event = new Action(replacing ?
                        453 : 450);

                String label = PackageUtils.getLabelFromData(this.getPackageManager(),
                        logInfo);

                String packageName = PackageUtils.getPackageFromData(logInfo);
                event.setString(0, label);
                event.setString(1, packageName);

                actions.add(event);

                if (replacing) {
                    if (packageName != null) {
                        List conditionsToCheck = PackageItems.find(PackageItems.Type.Condition, packageName);
                        List eventsToCheck = PackageItems.find(PackageItems.Type.Event, packageName);
                        // Items tied to the replaced package are rechecked after a one-second
                        // delay on the background scheduler. This happens only if either lookup
                        // found something.
                        if (conditionsToCheck != null || eventsToCheck != null) {
                            MonitorService service = this;
                            helper.subscribe(io.reactivex.Single.timer(1L, TimeUnit.SECONDS).subscribeOn(helper.backgroundScheduler()).observeOn(helper.backgroundScheduler()), delay -> service.notifyPackageUpdated(conditionsToCheck, packageName, eventsToCheck, delay));
                        }
                    }

                }
            } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {

                // A removal that is part of a replace is ignored, since the add that follows
                // reports it.
                if (!isReplacing(extras)) {
                    String packageName = PackageUtils.getPackageFromData(logInfo);

                    Action eventAction = new Action(451);
                    eventAction.setString(0, packageName);
                    actions.add(eventAction);
                }
            } else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {

                actions.add(new Action(135));

            } else if (action.equals("net.ixletro.android.tasker.SMSEY")) {
                int result = extras.getInt("rcvres");
                // The send result is posted whether or not it succeeded. RESULT_OK maps to 2005
                // and anything else to 2010.
                Action event = result == Activity.RESULT_OK
                        ? new Action(2005) :
                        new Action(2010);

                com.fenvolia.taskerm.rx.EventBus.post(new HelperExecuteService.SmsSentResult(result));

                // For example, "tel:123" gives "123"; only the first occurrence is removed.
                event.setString(0, logInfo.replaceFirst("tel:", ""));

                actions.add(event);
            } else if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                handleHeadsetEvent(extras, true);
            } else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                String title = Utils.mountTitle(logInfo, prefs.getString("mtit", ".ttl"));

                int count = 1;
                // Counts per mount path live in a static map and are never reset here, so they
                // span service restarts within the process. A count of 1 marks the first mount of
                // that path.
                if (eventIdByName.containsKey(logInfo))
                    count = eventIdByName.get(logInfo).intValue() + 1;
                eventIdByName.put(logInfo, Integer.valueOf(count));

                // The monitor is always stopped, but restarted only when it is enabled.
                stopMonitor(7, "hpr");
                if (monitorEnabled[7])
                    startMonitor(7);

                // if button widget update needed, or first mount event, update widgets
                if (TaskerAppWidgetProvider.needsUpdate() || count == 1)
                    TaskerAppWidgetConfigure.updateAll(this);

                // The package cache and class mapper are reloaded only on the first mount of a
                // path.
                if (count == 1) {
                    PackageManager pm = getPackageManager();
                    if (pm != null) {
                        PackageCache.load(pm);
                        ClassMapper.init(pm);
                    }
                }

                Action event = new Action(134);
                event.setString(0, title);
                event.setInt(1, count);
                actions.add(event);
            } else if (action.equals(Intent.ACTION_DOCK_EVENT)) {
                handleDockEvent(extras, true);
            } else if (action
                    .equals(Intent.ACTION_LOCALE_CHANGED)) {
                actions.add(new Action(429));
            } else if (action
                    .equals(UsbManager.ACTION_USB_DEVICE_ATTACHED)) {
                // Attach is checked at once, while detach is checked after a 1000 ms delay.
                startDelayedCheck(true, 0L);
            } else if (action
                    .equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
                startDelayedCheck(true, 1000L);
            } else if (action
                    .equals(UsbManager.ACTION_USB_ACCESSORY_ATTACHED)) {
                startDelayedCheck(true, 0L);
            } else if (action
                    .equals(UsbManager.ACTION_USB_ACCESSORY_DETACHED)) {
                startDelayedCheck(true, 1000L);
            } else if (action.equals("android.intent.action.UMS_CONNECTED")) {
                debugFlag = true;
                startDelayedCheck(true, 0L);
            } else if (action
                    .equals("android.intent.action.UMS_DISCONNECTED")) {
                debugFlag = false;
                startDelayedCheck(true, 1000L);
            } else if (IntentSpecs.LegacyIntents.mode.equals("idt")) {
                if (action
                        .equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
                    // A missing state extra is treated as off.
                    if (extras.containsKey("state")) {
                        recordBoolState(5, extras
                                .getBoolean("state", false), true);
                    } else {
                        Logger.debug("M", "airplane mode intent without state, assume 0");
                        recordBoolState(5, false, true);
                    }
                    StateVariables.sendSetBroadcast(this, 0);
                } else if (action.equals("android.intent.action.HDMI_PLUGGED")) {
                    if (extras.containsKey("state")) {
                        recordBoolState(37, extras
                                .getBoolean("state", false), true);
                    } else {
                        Logger.debug("M",
                                "HDMI plugged intent without state, assume false");
                        recordBoolState(37, false, true);
                    }
                } else if (action.equals("android.net.conn.TETHER_STATE_CHANGED")) {
                    // When activeArray is missing or empty, tetherArray is used instead.
                    ArrayList<String> active = extras.getStringArrayList("activeArray");
                    if (active == null || active.size() == 0) {
                        active = extras.getStringArrayList("tetherArray");
                    }
                    ArrayList<String> available = extras.getStringArrayList("availableArray");
                    boolean bluetooth = false, usb = false, wifi = false;
                    if (active != null) {
                        for (String name : active) {
                            Logger.debug("M", "active: " + name);
                            // Each interface name counts toward at most one tether type; the first
                            // prefix that matches wins.
                            if (name.startsWith("rndis")) {
                                usb = true;
                                continue;
                            }
                            if (name.startsWith("bt-pan")) {
                                bluetooth = true;
                                continue;
                            }
                            // A wlan interface counts as Wi-Fi only when the interface list is
                            // used. Otherwise the Wi-Fi flag comes from isWifiApEnabled below.
                            if (name.contains("wlan") && Utils.useTetherInterfaceList()) {
                                wifi = true;
                            }
                        }
                    } else {
                        Logger.debug("M", "no actives");
                    }
                    if (available != null && com.fenvolia.taskerm.util.Sdk.checkAvailableTethers()) {
                        for (String name : available) {
                            Logger.debug("M", "avail: " + name);
                            if (name.startsWith("rndis")) {
                                usb = true;
                                continue;
                            }
                            // Among available interfaces, bt-pan and wlan are skipped without
                            // setting anything. Only softap0 or p2p0 mark Wi-Fi, and rndis marks
                            // USB even when it is not active.
                            if (name.startsWith("bt-pan") || name.contains("wlan")) {
                                continue;
                            }
                            if (name.contains("softap0") || name.contains("p2p0")) {
                                wifi = true;
                                continue;
                            }
                            Logger.warn("M", "unknown available tether device: " + name);
                        }
                    } else {
                        Logger.debug("M", "no availables");
                    }
                    String tetherState = StateVariables.tetherDescription(this,
                            !Utils.useTetherInterfaceList() ? Utils.isWifiApEnabled(this) : wifi, usb, bluetooth);
                    // Whether tethering is monitored depends on code 86 being in activeIds. An
                    // empty description clears the variable instead of setting it.
                    boolean monitored = activeIds.contains(86);
                    if (tetherState.length() > 0) {
                        StateVariables.setValue(this, StateVariables.forCode(86), tetherState, monitored, null, "MtetherStateChange");
                    } else {
                        StateVariables.clearValue(this, StateVariables.forCode(86), true, monitored, null);
                    }
                } else if (action.equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                    StateVariables.setAndBroadcast(this, 72,
                            extras.containsKey(AudioManager.EXTRA_RINGER_MODE)
                                    ? StateVariables.ringerModeName(extras.getInt(AudioManager.EXTRA_RINGER_MODE)) : null);
                } else if (action.equals("net.ixletro.android.tasker.NSI.ACTION_FILTER_CHANGED")) {
                    int last = extras.getInt("last");
                    int now = extras.getInt("new");
                    // Only a change between 1 and 2, in either direction, also sends the 72
                    // broadcast. The 46 broadcast is sent for every filter change.
                    if (last == 2 && now == 1 || last == 1 && now == 2) {
                        Logger.debug("M", "send set broadcast for silent mode (backwards compat)");
                        StateVariables.sendSetBroadcast(this, 72);
                    }
                    StateVariables.sendSetBroadcast(this, 46);
                } else if (action.equals(Intent.ACTION_DEVICE_STORAGE_LOW)) {
                    final int code = 422;
                    actions.add(new Action(code));
                } else if (action
                        .equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                    handleKeyboardState(true);
                } else if (action
                        .equals(Intent.ACTION_SEARCH_LONG_PRESS)) {
                    actions.add(new Action(216));
                } else if (action
                        .equals(Intent.ACTION_CAMERA_BUTTON)) {
                    actions.add(new Action(215));
                } else if (action
                        .equals(Intent.ACTION_DATE_CHANGED)) {
                    actions.add(new Action(300));
                } else if (action
                        .equals(Intent.ACTION_TIME_CHANGED)) {
                    actions.add(new Action(302));
                } else if (action
                        .equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                    actions.add(new Action(304));
                } else if (action
                        .equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    int sdkState = extras
                            .getInt(BluetoothAdapter.EXTRA_STATE);
                    // An adapter turning off updates status 3 only when some check needs it.
                    if (sdkState == BluetoothAdapter.STATE_OFF && usesBluetooth()) {
                        checkState(3, true);
                    }
                    if (activeIds.contains(3))
                        StateVariables.sendSetBroadcast(this, 3);
                    // State 32 is tracked only when state 2 is wanted.
                    if (hasStateMapping(2)) {
                        recordBoolState(32,
                                sdkState == BluetoothAdapter.STATE_ON, true);
                    }
                } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                    // The flag makes exactly one screen-off broadcast be ignored. It is cleared
                    // below whichever branch runs.
                    if (btScanActive) {
                        Logger.debug("M", "ignore screen off, just turned off dim wakelock");
                    } else {
                        // Even when ignore is set, the display flag, keyguard, state 27 and event
                        // 210 are still updated. Only the 70 broadcast and the monitor stopping
                        // are skipped.
                        boolean ignore = !updateScreenState(true);
                        setDisplayOn(false);

                        if (!ignore && activeIds.contains(70)) {
                            StateVariables.sendSetBroadcast(this, 70);
                        }

                        setUserPresent(false);
                        recordBoolState(27, false, true);

                        if (!ignore) {
                            boolean charging = isCharging();
                            // Monitor 5 is always stopped when the screen turns off. The listed
                            // event monitors stop only when their when-off mode is 0.
                            stopMonitor(5, "screenOff");

                            // whenOffPrefKeys, sensorKinds and eventCodes are parallel arrays:
                            // entry i pairs a when-off preference key and a sensor kind with a
                            // monitor code. All three must keep the same order and at least 10
                            // entries, because the loop bound is fixed at 10. Codes 0 and 15 both
                            // read "accelWhenOff".
                            for (int i = 0; i < 10; i++) {
                                if (getStateValue(whenOffPrefKeys[i], sensorKinds[i], charging) == 0) {
                                    stopMonitor(eventCodes[i], "screenOff");
                                }
                            }
                            if (Compat.ScreenFeature.isAvailable() && Settings.isScreenFeatureEnabled(this)) {
                                refreshScreenMonitors("screenOff");
                                refreshScreenSensors("screenOff");
                            }
                        }
                        actions.add(new Action(210));
                    }
                    btScanActive = false;
                } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                    // Here the result is used as is: true means the screen was already on, so
                    // monitors are not restarted.
                    boolean ignore = updateScreenState(false);

                    // As with btScanActive above, exactly one screen-on is ignored, because
                    // btActive is cleared afterwards in every case.
                    if (btActive) {
                        Logger.debug("M", "ignore screen on, just turned on dim wakelock");
                    } else {
                        setDisplayOn(true);
                        if (!ignore) {
                            if (activeIds.contains(70))
                                StateVariables.sendSetBroadcast(this, 70);

                            TaskerAppWidgetConfigure.update(this,
                                    Widgets.Mode.Update, null, null);
                        }
                        recordBoolState(27, true, true);

                        // Monitors are restarted only if they are enabled and not already running.
                        // When screen monitors cannot start, only the keyguard state is refreshed.
                        if (ScreenMonitors.canStart(this)) {
                            if (ignore) {
                                Logger.debug("M",
                                        "not starting monitors, screen was already on");
                            } else {
                                if (monitorEnabled[5] &&
                                        !isMonitorRunning(5))
                                    startMonitor(5);
                                // Each value in eventCodes is used directly as an index into
                                // monitorEnabled, so every code must be below monitorCount.
                                for (int code : eventCodes) {
                                    if (monitorEnabled[code] && !isMonitorRunning(code))
                                        startMonitor(code);
                                }
                            }
                        } else {
                            setUserPresent(true);
                        }
                        if (Compat.ScreenFeature.isAvailable() && Settings.isScreenFeatureEnabled(this)) {
                            refreshScreenMonitors("screenOn");
                            refreshScreenSensors("screenOn");
                            refreshWakeMonitors("screenOn");
                        }
                        actions.add(new Action(208));
                    }
                    btActive = false;
                } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                    // Display state is read again rather than assumed to be on.
                    setDisplayOn(new com.fenvolia.taskerm.util.ScreenState(this).isOn());
                    setUserPresent(true);
                    actions.add(new Action(1000));
                } else if (action
                        .equals("net.ixletro.android.tasker.GESTRUM")) {
                    actions.add(new Action(3000));
                } else if (action
                        .equals("net.ixletro.android.tasker.SHAKUM")) {
                    actions.add(new Action(3001));
                } else if (action
                        .equals(Intent.ACTION_BOOT_COMPLETED)) {
                    com.fenvolia.taskerm.util.StartupChecks.run(this, false);
                    com.fenvolia.taskerm.util.ContextChecks.onBootCompleted(this, null);

                    Logger.debug("M",
                            "******************** GOT BOOT EVENT *************************");

                    actions.add(new Action(411));
                } else if (action.equals(Intent.ACTION_SHUTDOWN)) {
                    Logger.debug("M",
                            "-------------------- SHUTDOWN -------------------------");

                    // Order matters: profiles are notified first, then saved, and only then is
                    // cleanup run.
                    for (Object monitorProfile : activeMonitors2) ((Profile) monitorProfile).onShutdown();
                    refreshDelistedProfiles(profileManager, activeMonitors2, true, true);

                    tidyUpAll();
                    actions.add(new Action(413));
                } else if (action.equals(Intent.ACTION_MEDIA_BUTTON)) {
                    handleMediaButton((KeyEvent) extras.get(Intent.EXTRA_KEY_EVENT));
                } else if (action.equals(Intent.ACTION_WALLPAPER_CHANGED)) {
                    actions.add(new Action(460));
                } else if (!"android.app.action.NEXT_ALARM_CLOCK_CHANGED".equals(action)) {
                    Logger.error("M", "unexpected event action: " + action);
                }
            }
        } catch (Exception e) {
            // Any exception, including a NullPointerException from a branch that reads extras
            // without a null check, ends parsing here. Actions added before the failure are still
            // returned.
            Logger.debug("M", "parseSystemEvent: " + action + " / " + logInfo, e);
        }
        return actions;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.warn("M", "low memory reported");
    }


    private void delayedRefresh(boolean statusBar, boolean controls) {
        com.fenvolia.taskerm.util.PendingIntentFlags.pause(1000L);
        handlePowerState(null, true, statusBar, controls);
    }



    private void notifyPackageUpdated(List<String> tripletChanged,
                                            String packagesUpdated,
                                            List<String> eventChanged,
                                            Long changeCount) throws Exception {
        if (tripletChanged != null) {
            for (String name : tripletChanged) {
                Logger.log("M", "pkg " + packagesUpdated + " updated, query state plugin names " + name);
                queryPluginsForEditClass(name, (Bundle) null);
            }
        }

        if (eventChanged != null) {
            for (String name : eventChanged) {
                Logger.log("M", "pkg " + packagesUpdated + " updated, query event plugin names " + name);
                queryPluginsForEditClass(name, (Bundle) null);
            }
        }
    }

    private void handleShowUpdate(Bundle b, boolean confirmed) {
        recordBoolState(49, b.getBoolean("isShow"), true);
    }

    private void handlePenInsertUpdate(Bundle b, boolean confirmed) {
        recordBoolState(48, !b.getBoolean("penInsert"), confirmed);
    }

    public void handleVarSetOrCleared(String action,
                                      Bundle b,
                                      List<Action> pendingEvents,
                                      String sender) {
        // Only this exact action counts as a set. Any other action reaching this method is handled
        // as a clear.
        boolean set = action.equals("net.ixletro.android.tasker.VSETUM");

        String varName = b.getString("vname");

        // For an indexed element the base array name is kept as well, so filters and change checks
        // written against the whole array also fire. For a plain name, arrayName stays null.
        boolean arrayIndexElement = VariableUtil.isIndexed(varName);
        String arrayName = arrayIndexElement ? VariableUtil.baseName(varName) : null;

        if (varName != null) {

            Action ourAction = new Action(set ? 3050 : 3060);
            ourAction.setArg(0, varName);

            String cmd = b.getString("sc");
            // Without "sc" the change is handled locally. With "sc" the only work done is
            // forwarding the clear notification.
            if (cmd == null) {
                String value = null;
                if (set) {
                    // use given value if set
                    if (b.containsKey("vvalue"))
                        value = b.getString("vvalue");
                    else
                        value = VariableUtil.getValue(this, varName);
                    ourAction.setArg(1, value);
                }
                pendingEvents.add(ourAction);

                Set<Integer> triggers = new HashSet<Integer>();

                if (profileManager != null) {
                    for (int trigger : ConnectivityEvents.codes) {
                        if (connectivityEvents.containsKey(trigger)) {
                            List<Integer> profileIds = connectivityEvents.get(trigger);
                            for (Integer profileId : profileIds) {
                                Profile profile = profileManager.getProfile(profileId);

                                if (profile == null)
                                    continue;

                                // Filter types 4 to 6 are each tried against the name, then the
                                // array base name. The first match is enough to fire the trigger,
                                // so the rest are skipped.
                                for (int filterType = 4; filterType <= 6; filterType++) {
                                    if (profile.hasFilter(filterType)) {
                                        CodeFilter filter = (CodeFilter) profile.getFilter(filterType);
                                        boolean match = false;
                                        if (filter.matches(varName))
                                            match = true;
                                        else {
                                            if (arrayName != null) {
                                                if (filter.matches(arrayName)) {
                                                    match = true;
                                                }
                                            }
                                        }
                                        if (match) {
                                            triggers.add(trigger);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // State 29 is refreshed from the pending list only when the variable is the one
                // from builtInName(77). Trigger 143 is then re-checked together with the others in
                // one pass.
                if (hasStateMapping(143) && varName.equals(VariableUtil.builtInName(77))) {
                    recordStateList(29, ExecuteService.pendingList(), false);
                    triggers.add(143);
                }
                checkMatchStates(triggers, true);

                // Copied into an effectively final local because the lambda runs later on the
                // helper, after this method returns.
                final String setValue = value;
                helper.postLater(() -> notifyVariableSet(varName, setValue));

                secureSettings.onVariableChanged(varName);

                NotificationCache.clear();

                // The array base name is checked only when the element name itself reported no
                // change. This avoids handling the same change twice.
                if (!checkVariableChanged(varName) && arrayName != null) {
                    checkVariableChanged(arrayName);
                }

            } else {
                helper.postLater(() -> notifyVariableCleared(cmd, varName));
            }
        } else {
            Logger.log("M", "handleVarSetOrCleared null var name '" + sender + "'");
        }
    }

    private void notifyVariableCleared(String cmd, String name) {
        ConfigurationHandler.sendVariableCleared(this, cmd, name, null);
    }

    private void notifyVariableSet(String name, String value) {
        ConfigurationHandler.sendVariableSet(this, name, value);
    }

    public void handleMediaButton(KeyEvent event) {
        int action = event.getAction();
        int code = event.getKeyCode();

        Logger.log("M", "MEDIA BUTTON: action " + AndroidUtil.actionName(action) + " code " + code);

        int index = -1;

        switch (code) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                index = 13;
                break;
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                index = 18;
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                index = 15;
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                index = 14;
                break;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                index = 16;
                break;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                index = 17;
                break;
            default:
                Logger.warn("M", "unknown media button, code " + code);
                break;
        }

        if (index != -1) {

            // Each ACTION_DOWN adds one to the stored count, so key repeats while the button is
            // held count up: 0, 1, 2 and so on. ACTION_UP always resets the count to 0. Other
            // actions leave it unchanged.
            if (action == KeyEvent.ACTION_DOWN) {
                int intVal = AndroidUtil.toInteger(getLookupRow(index)[0]).intValue();

                recordIntState(index, intVal + 1, true);

            } else if (action == KeyEvent.ACTION_UP)
                recordIntState(index, 0, true);
        }
    }

    private void setDisplayOn(boolean state) {
        // Whatever state is passed, the pending-change flag is always raised.
        active = state;
        hasPendingChange = true;
    }

    private void loadSavedLocations() {
        SharedPreferences prefs = getSharedPreferences(PrefFiles.LOCATIONS, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> kvp : prefs.getAll().entrySet()) {
            String key = kvp.getKey();
            // Keys are context ids written by saveLocation. A key that is not an integer throws
            // NumberFormatException here.
            int id = new Integer(key);
            // Saved entries whose location context no longer exists are removed. A location
            // already held in memory is never overwritten by the saved copy.
            if (locationContexts.containsKey(id)) {
                if (!lastLocations.containsKey(id)) {
                    Location location = LatLong.get((String) kvp.getValue());
                    if (location != null)
                        lastLocations.put(id, location);
                }
            } else
                editor.remove(key);
        }
        // All removals are written in one commit, after the loop.
        editor.commit();
    }

    private boolean checkInstantActivation(Profile p, Action action, Bundle b) {
        boolean ok = p.isActive();
        if (!ok)
            Logger.log("M", "check instant activation id: " + p.getId() + ": not active");
        else {
            ok = !isCoolingDown(p);
            if (!ok)
                Logger.log("M", "check instant activation id: " + p.getId() + ": cooling down");
            else {
                Logger.log("M", "check instant activation id: " + p.getId() + ": active, not cooling down");


                if (action != null) {
                    com.fenvolia.taskerm.event.EventHandler e = action.getEventHandler();
                    if (e != null)
                        e.onInstant(this, action, b);
                }

                // When the caller passes a bundle, the action's values are merged into that same
                // bundle, replacing keys with the same name. The caller's bundle is therefore
                // modified.
                Bundle eventBundle = action == null ? null : action.toBundle(getResources());
                if (b != null) {
                    if (eventBundle != null)
                        b.putAll(eventBundle);
                    eventBundle = b;
                }

                // Type 0 (enter) runs before type 1 (exit), and both run in this one call.
                executeTaskByType(p, 0, eventBundle);
                executeTaskByType(p, 1, eventBundle);

                RunLog.profileEvent(this, prefs, Profile.ActivationEvent.Instant, p);
                // Instant profiles return to the inactive state straight away. The active list,
                // variables, flags and sensors are refreshed first, then the instant state is
                // cleared.
                if (p.isInstant()) {
                    profileManager.setDirty(false);
                    recordSortedActiveProfiles();
                    rescanVariables(true);
                    updateFlags("checkInstantActivation");
                    stopSensorHelperIfUnused();
                    resetProfileState(p);
                }
            }
        }
        return ok;
    }

    private void checkLocationMatches(int profileId) {
        if (locationManager != null) {
            for (Map.Entry<Integer, Location> kvp : lastLocations.entrySet()) {
                Location location = kvp.getValue();
                int id = kvp.getKey();
                // A profileId of -1 checks every stored location. Any other value checks only that
                // context id.
                if (profileId == -1 || profileId == id) {
                    LatLong latLong = locationContexts.get(id);
                    if (latLong.matches(location.getLatitude(), location.getLongitude(),
                            location.getAccuracy(), location.getProvider(),
                                    LatLong.lastKnown(locationManager, LocationManager.GPS_PROVIDER)))
                        onContextMatch(id, latLong, "checkMatchLocs");
                }
            }
        }
    }

    private void saveLocation(int contextId, Location l) {
        getSharedPreferences(PrefFiles.LOCATIONS, MODE_PRIVATE).edit()
                .putString(Integer.toString(contextId), LatLong.format(l)).commit();
    }

    private boolean isProfileActivatable(final Profile p) {
        if (p == null) {
            Logger.warn("M", "cmal: null profile");
            return false;
        } else {
            // A null profile is never activatable. Otherwise the profile must be active,
            // satisfied, not cooling down and not excluded by the current active set.
            return p.isActive() && p.isSatisfied() && !isCoolingDown(p) && !isExcluded(p, activeMonitors2);
        }

    }

    /**
     * Profiles that share a name are alternatives: while one of them is active, one of lower
     * priority is not activated.
     */
    private boolean isExcluded(Profile p, ProfileList active) {
        for (Profile a : active)
            if (a.getId() != p.getId() && a.getName().equals(p.getName()) && a.getPriority() > p.getPriority())
                return true;
        return false;
    }

    private List<Task> enlistActiveProfiles(Set<Integer> activeIds, List<Profile> prePausePlusActiveProfiles, final long now) {
        List<Task> tasks;

        synchronized (cellLock) {
            Iterator<Integer> it = activeIds.iterator();

            List<Profile> activePlus = new ArrayList<Profile>();
            while (it.hasNext()) {
                int id = it.next();
                Profile profile = profileManager.getProfile(id);
                if (isProfileActivatable(profile))
                    activePlus.add(profile);
            }

            tasks = new ArrayList<Task>();

            // Profiles that both have filter 1 are ordered by their alarm value. Profiles that
            // both have filter 3 are ordered by radius, smallest first. Every other pair compares
            // equal, and Collections.sort is stable, so those keep their id order.
            Collections.sort(activePlus, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareProfiles((Profile) o1, (Profile) o2);
                }

                public int compareProfiles(Profile p1, Profile p2) {
                    if (p1.hasFilter(1) && p2.hasFilter(1)) {
                        AlarmHelper a1 = (AlarmHelper) p1.getFilter(1);
                        AlarmHelper a2 = (AlarmHelper) p2.getFilter(1);

                        Bundle bundle1 = com.fenvolia.taskerm.util.BundleBuilder.build(profileManager, MonitorService.this, p1,
                                null, "enlistActiveProfiles1");
                        Bundle bundle2 = com.fenvolia.taskerm.util.BundleBuilder.build(profileManager, MonitorService.this, p2,
                                null, "enlistActiveProfiles2");

                        int a1Int = a1.hasValue() ? a1.getValue(MonitorService.this, bundle1) : 0;
                        int a2Int = a2.hasValue() ? a2.getValue(MonitorService.this, bundle2) : 0;

                        return Integer.valueOf(a1Int).compareTo(a2Int);
                    }
                    else if (p1.hasFilter(3) && p2.hasFilter(3)) {
                        LatLong a1 = (LatLong) p1.getFilter(3);
                        LatLong a2 = (LatLong) p2.getFilter(3);
                        return Float.valueOf(a1.getRadius()).compareTo(a2.getRadius());
                    }
                    else
                        return 0;
                }
            });

            for (int i = 0; i < activePlus.size(); i++) {
                Profile p = activePlus.get(i);

                // The event time, log entry, notification and enter task happen only on the
                // transition to active. A profile that was already active is only re-added to
                // activeMonitors2.
                boolean wasActive = hasSameProfile(p, activeMonitors2) || (prePausePlusActiveProfiles != null && hasSameProfile(p, prePausePlusActiveProfiles));
                if (!wasActive) {
                    lastEventTimes.put(p.getId(), now);
                }

                // update active list, send enter if necc
                activeMonitors2.addProfile(p);

                if (!wasActive) {
                    Logger.log("M", "profile -> active: " + p.getName());

                    RunLog.profileEvent(this, prefs, Profile.ActivationEvent.Active, p);

                    notifyProfileChange(p, false, "enlist");

                    int taskId = p.getTaskId(0);
                    if (taskId != -1) {
                        Task enterTask = profileManager.getTask(taskId);
                        Task t2 = null;

                        if (enterTask == null) {
                            Logger.error("M", "enlistActiveProfiles: bad enter task ID " + taskId);
                        } else {
                            // The stored task is copied so that the code, profile id, priority and
                            // label set below never change the shared definition. Enter tasks use
                            // the base code plus 0.
                            t2 = enterTask.copy();
                            t2.setCode(p.getBaseCode() + 0);

                            if (p.isRestartEnter())
                                saveTaskSettings(profileManager.getTask(taskId));
                            if (p.isIdPassed())
                                t2.setProfileId(p.getId());

                            t2.setPriority(p.getPriority());
                            t2.setLabel(p.getTaskLabel("enter"));

                            tasks.add(t2);
                        }
                    }

                    // instant profile without exit task
                    if (!p.hasTask(1) && p.isInstant()) {
                        profileManager.setDirty(false);
                        resetProfileState(p);
                    }
                }
            }
        }

        return tasks;
    }

    private void resetProfileState(Profile p) {
        // clear instant state
        p.setState(3, 0);
    }

    private Task takePendingTasks(boolean booted) {
        List<Integer> eventCodesDone = new ArrayList<Integer>();
        // Finished codes are first collected under the lock. The lock is then taken again for each
        // removal rather than held while the task is built.
        synchronized (cacheLock) {
            for (Integer code : pendingTasks.keySet()) {
                // After boot, every pending entry is flushed whatever its count. Otherwise only
                // codes whose count has reached 0 are taken.
                if (((eventCounts.get(code)) == 0) || booted)
                    eventCodesDone.add(code);
            }

        }

        Task pending = null;
        if (eventCodesDone.size() > 0) {
            pending = AppData.newTask();
            // The merged pending task uses the 2002 code offset, the same offset used for the
            // tasks built in gatherActiveTasks.
            pending.setCode(pending.getCode() + 2002);
            for (Integer code: eventCodesDone) {
                synchronized (cacheLock) {
                    pending.addAction(pendingTasks.remove(code));
                    eventCounts.remove(code);
                }
            }
            // move actions of type 808 to the start or the end
            for (int i = 0; i < pending.size(); i++) {
                ActionDef action = pending.getAction(i);
                if (action != null && action.getType() == 808) {

                    if (action.getIntArg(0).getValue() == 0)
                        pending.moveAction(i, 0);
                    else
                        pending.moveAction(i, pending.size() - 1);
                }

            }
        }

        return pending;
    }

    /**
     * This entry point runs restart-enter handling and records changed profile ids. delistProfiles
     * below does neither and passes nulls, which is allowed only because doEnter is false.
     */
    private List<Task> delistProfilesAndNotify(AppData profileManager,
                                               List<Profile> prePausePlusActiveProfiles,
                                               Set<Integer> activeTaskCodes,
                                               boolean running,
                                               List<Integer> changedProfiles) {
        return delistProfilesCore(profileManager, prePausePlusActiveProfiles,
                activeTaskCodes, running, changedProfiles, true);
    }

    private List<Task> delistProfiles(AppData profileManager,
                                      List<Profile> prePausePlusActiveProfiles) {
        return delistProfilesCore(profileManager, prePausePlusActiveProfiles,
                null, false, null, false);
    }

    private List<Task>  delistProfilesCore(AppData profileManager,
                                           List<Profile> prePausePlusActiveProfiles,
                                           Set<Integer> activeTaskCodes,
                                           boolean running,
                                           List<Integer> changedProfiles,
                                           boolean doEnter) {
        synchronized (cellLock) {
            List<Task> tasks = new ArrayList<Task>();

            // The loop runs backwards so that remove(i) shifts only entries that have already been
            // visited.
            for (int i = prePausePlusActiveProfiles.size() - 1; i >= 0; i--) {
                Profile pp = prePausePlusActiveProfiles.get(i);

                if (pp == null) {
                    Logger.error("M", "dip: null profile on active list");
                } else {
                    if (!pp.isActive() || !pp.isSatisfied()) {
                        if (pp.isRestartEnter()) {
                            int taskId = pp.getTaskId(0);
                            if (doEnter && taskId != -1) {
                                delistTaskSettings(profileManager.getTask(taskId), activeTaskCodes);
                            }
                        }

                        prePausePlusActiveProfiles.remove(i);
                        if (doEnter && changedProfiles != null)
                            changedProfiles.add(pp.getId());

                        Logger.log("M", "profile -> inactive: " + pp.getName());
                        RunLog.profileEvent(this, prefs, Profile.ActivationEvent.Inactive, pp);
                        notifyProfileChange(pp, false, "delist");

                        if (pp.hasTask(1)) {
                            int taskId = pp.getTaskId(1);
                            Task task = profileManager.getTask(taskId);
                            if (task == null) {
                                Logger.warn("M", "dip: unknown exit task ID: " + taskId);
                            } else {
                                task = task.copy();
                                // Exit tasks use the base code plus 1001, to tell them apart from
                                // enter tasks (plus 0) and pending tasks (plus 2002).
                                task.setCode(pp.getBaseCode() + 1001);
                                if (pp.isIdPassed())
                                    task.setProfileId(pp.getId());
                                task.setLabel(pp.getTaskLabel("exit"));
                                task.setPriority(pp.getPriority());
                                tasks.add(task);
                            }

                            // An instant profile leaving with an exit task is reset here only when
                            // running is false.
                            if (pp.isInstant() && !running) {
                                this.profileManager.setDirty(true);
                                recordSortedActiveProfiles();
                                rescanVariables(true);
                                resetProfileState(pp);
                            }
                        }
                    }
                }
            }
            return tasks;
        }
    }

    private List<Task> gatherActiveTasks(Set<Integer> taskCodes) {
        List<Task> tasks = new ArrayList<Task>();

        // A copy is iterated so that changes to activeMonitors2 during the loop don't affect this
        // pass.
        List profiles = new ArrayList<>(activeMonitors2);
        int profileCount = profiles.size();
        for (int i = 0; i < profileCount; i++) {
            Profile p = (Profile) profiles.get(i);
            int taskId = p.getTaskId(0);
            if (taskId != -1) {
                Task task = profileManager.getTask(taskId);
                if (task == null) {
                    Logger.error("M", "gacm: unknown task id " + taskId + " in profile " + p.getName());
                } else {
                    Task t = task.copy();
                    Task t2 = AppData.newTask();
                    t2.setCode(p.getBaseCode() + 2002);
                    // Only actions whose type is in taskCodes are kept. A profile whose enter task
                    // has none of them still adds an empty task.
                    for (ActionDef action : t.getActions()) {
                        if (taskCodes.contains(action.getType()))
                            t2.addAction(action);
                    }
                    tasks.add(t2);
                }
            }
        }
        return tasks;
    }

    private void setTimeAlarm() {

        // This is called before taking alarmLock. It takes that lock itself, and any earlier alarm
        // is gone before a new one is computed.
        cancelTimeAlarm();
        synchronized (alarmLock) {
            Calendar soonestCal = CalendarSource.now();
            // Starts as a sentinel two years ahead. Any computed alarm sooner than that replaces
            // it.
            soonestCal.add(Calendar.YEAR, 2);

            boolean found = false;
            Iterator<Integer> it = activeCodes.iterator();
            Calendar now = CalendarSource.now();

            AppData pm = profileManager;
            while (it.hasNext()) {
                int id = it.next();

                Profile profile = null;
                if (pm != null) {
                    profile = pm.getProfile(id);
                    if (profile != null) {
                        // Unsatisfied profiles are skipped. A missing profile, or a null profile
                        // manager, still takes part, with a null profile passed to the bundle
                        // builder.
                        if (!profile.isSatisfied())
                            continue;
                    }
                }

                Bundle b = com.fenvolia.taskerm.util.BundleBuilder.build(pm, this, profile, null, "setTimeAlarm");

                Calendar cal = AlarmHelper.computeAlarm(this, now,
                        accessibilityContexts.get(id), 0, 0, b);

                if (cal.getTimeInMillis() < soonestCal.getTimeInMillis())
                    soonestCal = cal;
                found = true;
            }

            if (found) {

                long diff = soonestCal.getTimeInMillis() - System.currentTimeMillis();
                // A computed time in the past would fire at once. It is moved to 20 seconds from
                // now instead.
                if (diff < 0) {
                    Logger.log("M", "bug: trying to set alarm in the past " + soonestCal.getTimeInMillis() + "/" + System.currentTimeMillis() + ", defaulting to 20 seconds in future");
                    soonestCal = CalendarSource.now();
                    soonestCal.add(Calendar.SECOND, 20);
                }

                Intent i = new Intent(this, ReceiverStaticInternal.class);
                i.setAction("net.ixletro.android.tasker.ALARUM");

                // FLAG_CANCEL_CURRENT replaces any earlier broadcast with the same request code 0
                // and action.
                pendingAlarm = PendingIntent.getBroadcast(this, 0, i,
                        com.fenvolia.taskerm.util.PendingIntentFlags.adjust(PendingIntent.FLAG_CANCEL_CURRENT));

                // Records the chosen trigger time in milliseconds. cancelTimeAlarm resets it to 0.
                lastAlarmCheckMs = soonestCal.getTimeInMillis();

                Logger.log("M", "set next time: " + CalendarSource.format(soonestCal, true) + " " + CalendarSource.format(this, soonestCal));

                refreshNextTime("setTimeAlarm");

            }
            else
                Logger.warn("M", "no next time found");

            return;
        }
    }

    private void initCollections(boolean first) {
        accessibilityContexts = new ConcurrentHashMap<Integer, AlarmHelper>();
        dayContexts = new ConcurrentHashMap<Integer, AlarmSpec>();
        locationContexts = new ConcurrentHashMap<Integer, LatLong>();
        appContexts = new ConcurrentHashMap<Integer, Features>();

        codeFilters = new HashMap<Integer, List<CodeFilter>>();
        activeIds = new HashSet<Integer>();

        calendarObservers = new ArrayList<FileWatcher>();
        calendarProfiles = new HashMap<Integer, GestureTracker>();
        accelerationMonitors = new HashMap<Integer, EventQueueEntry>();
        activeMonitors2 = new com.fenvolia.taskerm.util.ProfileList();

        AppData pm = profileManager;
        if (pm != null)
            com.fenvolia.compose.activeprofiles.sync.ActiveProfilesSync.attach(this, helper.getScope(), pm, activeMonitors2);

        activeCodes = com.fenvolia.taskerm.util.PendingIntentFlags.newSet();
        profileIdsByType = new HashMap<Integer, List<Integer>>();
        connectivityEvents = new ConcurrentHashMap<Integer, List<Integer>>();

        userReceivers = Collections.synchronizedList(new LinkedList<ReceiverDynamicUser>());
        dynamicReceivers = new CopyOnWriteArrayList<ReceiverDynamic>();

        registeredActions = new HashSet<String>();

        // Pending tasks, event counts, the three active-profile lists and the intent queue are
        // created only on the first init. Later re-inits keep their contents, while every other
        // collection is rebuilt empty.
        if (first) {
            pendingTasks = new HashMap<Integer, ActionDef>();
            eventCounts = new HashMap<Integer, Integer>();
            activeProfilesA = new ArrayList<String>();
            activeProfilesB = new ArrayList<String>();
            activeProfilesC = new ArrayList<String>();

            Logger.log("M", "initing inbox");
            intentQueue = new ConcurrentLinkedDeque<Intent>();
        }
    }

    /**
     * Returns the live list rather than a copy. Because it is a CopyOnWriteArrayList, callers can
     * iterate it while it changes.
     */
    public synchronized List<ReceiverDynamic> getDynamicReceivers() {
        return dynamicReceivers;
    }

    private void cancelTimeAlarm() {
        synchronized (alarmLock) {
            if (pendingAlarm != null) {
                Logger.log("M", "AC cancel time alarm");
                alarmManager.cancel(pendingAlarm);
                pendingAlarm = null;
                lastAlarmCheckMs = 0L;
            }
        }
    }

    /**
     * calSource indexes arrays sized CalendarSource.count(), so it must lie in the range 0 to
     * count() minus 1.
     */
    private void cancelCalendarAlarm(int calSource) {
        synchronized (alarmLock2) {
            if (alarmIntents[calSource] != null) {
                Logger.log("M", "AC cancel cal alarm: " + CalendarSource.nameOf(calSource));
                alarmManager.cancel(alarmIntents[calSource]);
                alarmIntents[calSource] = null;
                calendarAlarmTimes[calSource] = 0L;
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
        NotificationManager nm = (NotificationManager) SystemServices.getService(this, "notification", "M", "umn");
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
            refreshDelistedProfiles(profileManager, activeMonitors2, true, false);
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

        if (CalendarReceiverUtil.isHeld("Sensor")) {
            CalendarReceiverUtil.release(this, "Sensor");
        }
        if (CalendarReceiverUtil.isHeld("M")) {
            CalendarReceiverUtil.release(this, "M");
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

        bluetoothProfileListener = null;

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
                            ActionDef sibAction = sibTask.getAction(sai);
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
            ComponentUtil.setComponentEnabled(this, ReceiverStaticInternal.class.getName(), disable);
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
            ComponentUtil.setComponentEnabled(this, USBHandler.class.getName(), isUsb);
            USBHandler.setEnabled(this, isUsb);
        }
    }

    private void refreshAssistHandler(boolean disable) {
        // Always enables the handler, whatever disable says.
        ComponentUtil.setComponentEnabled(this, AssistHandler.class.getName(), true);
    }

    private void refreshWebSearchHandler(boolean disable) {
        if (hasStateMapping(105)) {
            boolean isState = false;
            // Needs state 105 active and sensor 8 enabled, besides not disabling.
            if (!disable && isStateActive(105) && isSensorEnabled(8)) {
                isState = true;
            }
            ComponentUtil.setComponentEnabled(this, WebSearchHandler.class.getName(), isState);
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
            ComponentUtil.setComponentEnabled(this, DockActivityDesk.class.getName(), deskCode);
            ComponentUtil.setComponentEnabled(this, DockActivityCar.class.getName(), carCode);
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
                    startUserAbsentAlarm();
                }
            }
        }
    }

    private void refreshUserAbsentAlarm(String via) {
        synchronized (lock) {
            if (userAbsentIntent != null) {
                // Schedules the one-shot alarm for lastCellMs. It does nothing when no user-absent
                // intent exists.
                AlarmHelper.setAlarm(alarmManager, 0, lastCellMs, userAbsentIntent, AlarmHelper.getAlarmType(this, checkPermission(this)), "M/userAbsentRefresh");
            }
        }
    }

    /**
     * period is in milliseconds. The repeat argument is not read, and the alarm is one-shot at now
     * + period. Example: 120000 logs "120 secs".
     */
    private void setUserAbsentAlarm(long period, boolean repeat) {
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
            r = (LocationManager) SystemServices.getService(this, "location",
                    "M", "getLocalLocMan"
            );
        } else {
            r = locationManager;
        }

        if (r == null) {
            Logger.debug("M", StringLookup.get(this, R.string.err_no_location_manager, new Object[0]));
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

        SystemServices.refresh();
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
                        onContextMatch(id, s, "locListener");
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

    private void enableAccel(boolean on) {
        SensorEventListener sel = new SensorEventListener() {

            private long lastOrientationTime = -1;
            private int lastOrientation = -1;
            private long lastEventTime = 0;

            private void queueEvent(final SensorEvent se) {
                processEvent(se);
            }

            @Override
            public void onSensorChanged(final SensorEvent se) {
                MonitorService self = MonitorService.this;
                // Processing is handed to the helper's queue instead of running inside the sensor
                // callback.
                self.helper.enqueue(() -> queueEvent(se));
            }

            public void processEvent(SensorEvent e) {
                if (!checkSensorEvent(e, 1, 3))
                    return;

                final float x = e.values[0];
                final float y = e.values[1];
                final float z = e.values[2];

                // SensorEvent.timestamp is in nanoseconds, so currentSensorDelay is too. At
                // 20000000 an event is handled only if it comes at least 20 ms after the last
                // accepted one. While the delay holds the initial -1 of accelSamplingNanos, every
                // event passes.
                if ((e.timestamp - lastEventTime) >= currentSensorDelay) {
                    long ms = System.currentTimeMillis();

                    try {
                        // Orientation is sampled at most once per 500 ms of wall-clock time, on
                        // top of the sensor-rate throttle.
                        if (hasStateMapping(120)
                                && (ms - lastOrientationTime) > 500L) {

                            final int prefOrientationSensitivity = prefs.getInt("oss", 0);

                            final int orientation = tiltDirection(x, y, z, prefOrientationSensitivity);

                            Logger.debug("M", x + "," + y + "," + x + " ori: " + orientation + " last ori: " + lastOrientation);

                            // only record once the same orientation was seen twice in a row
                            if (orientation == lastOrientation) {
                                // A stored value that is not an integer sets lastrec to -2, which
                                // blocks recording while that value stays cached. Otherwise only a
                                // change from the stored orientation is recorded: with 2 stored,
                                // readings 3 and 3 record 3 once.
                                int lastrec = -1;
                                boolean hasit = hasCachedList(19);
                                if (hasit) {
                                    Integer ival = AndroidUtil.toInteger(getLookupValue(19, 0));
                                    if (ival == null) {
                                        Logger.error("M", "bad recorded state");
                                        lastrec = -2;
                                    } else lastrec = ival;
                                }
                                if (!hasit || lastrec != -2 && orientation != lastrec) {
                                    Logger.debug("M", "record ori: " + orientation);
                                    recordIntState(19, orientation, true, true);
                                }
                            } else {
                                // A new orientation only arms the check. It is recorded on the
                                // next matching reading, which comes at least 500 ms later.
                                lastOrientation = orientation;
                            }

                            lastOrientationTime = ms;
                        }
                    } catch (Exception ex) {
                        Logger.error("M", "onSensorChanged (ori)", ex);
                    }

                    try {
                        GestureTracker gt;
                        if (calendarProfiles.size() > 0) {
                            boolean activeTrackers = false;
                            for (Iterator<GestureTracker> git = calendarProfiles.values().iterator(); git.hasNext(); ) {
                                gt = git.next();

                                if (gt.isActive()) {
                                    // A completed gesture fires the gesture event for the tracker's
                                    // profile. A partly matched one keeps the faster rate.
                                    if (gt.matchSample(x, y, z, e.timestamp))
                                        sendConnectionEvent("net.ixletro.android.tasker.GESTRUM", gt.gestureId);

                                    else if (gt.getIndex() != 0)
                                        activeTrackers = true;
                                }
                            }

                            // sample faster while a gesture is being tracked
                            if (activeTrackers) {
                                if (currentSensorDelay != 20000000L) {
                                    // The listener is removed before it is registered again at the
                                    // new rate. If registration fails it stays removed, and event
                                    // code 0 (slot 1's entry in eventCodes) is marked not running.
                                    sensorManager.unregisterListener(this);
                                    boolean success = sensorManager.registerListener(this, sensors[1], SensorManager.SENSOR_DELAY_UI);

                                    if (success)
                                        currentSensorDelay = 20000000L;
                                    else {
                                        setMonitorRunning(0, false);
                                        Logger.warn("M", "failed to re-register with sensor manager (UI rate)");
                                    }

                                }

                            } else if (currentSensorDelay != accelSamplingNanos) {
                                // Back to the normal rate once no enabled tracker has progress.
                                // Rate changes happen only while calendarProfiles is non-empty.
                                sensorManager.unregisterListener(this);
                                boolean success = sensorManager.registerListener(this, sensors[1], SensorManager.SENSOR_DELAY_NORMAL);

                                if (success)
                                    currentSensorDelay = accelSamplingNanos;
                                else {
                                    setMonitorRunning(0, false);
                                    Logger.warn("M", "failed to re-register with sensor manager (initial rate)");
                                }
                            }
                        }
                    } catch (Exception ex) {
                        Logger.error("M", "onSensorChanged (gesture)", ex);
                    }

                    // Updated even if either block above threw, so a failing event still counts
                    // for the throttle.
                    lastEventTime = e.timestamp;

                }
            }

            @Override
            public void onAccuracyChanged(Sensor se, int ival) {
            }

        };

        startStopSensor(1, on, SensorManager.SENSOR_DELAY_NORMAL, sel, true);
    }

    private void enableProx(boolean on) {
        SensorEventListener sel = new SensorEventListener() {

            @Override
            public void onSensorChanged(SensorEvent e) {
                if (!checkSensorEvent(e, 3, 1))
                    return;

                try {
                    float maxRange = -1;
                    if (e.sensor != null)
                        maxRange = e.sensor.getMaximumRange();

                    Logger.debug("M", "prox: level: " + e.values[0] + " acc " + e.accuracy + " max: " + maxRange);

                    if (handler == null) {
                        Logger.debug("M", "ignore, prox buffer null");

                    } else {
                        // The reading is truncated to int, so 4.9 becomes 4. It travels as arg1,
                        // with the accuracy as arg2.
                        Message msg = handler.obtainMessage(0, (int) e.values[0], e.accuracy);

                        // remove pending events
                        handler.removeMessages(0);

                        // Only the latest reading of a burst is delivered. Each new one cancels
                        // the pending message and restarts the 150 ms delay.
                        handler.sendMessageDelayed(msg, 150);
                    }
                } catch (Exception e2) {
                    Logger.error("M", "onSensorChanged (prox)", e2);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor arg0, int arg1) {
            }
        };

        startStopSensor(3, on, SensorManager.SENSOR_DELAY_NORMAL, sel, true);
    }

    private void setSensorListener(int sensor, boolean on, int sdKind, SensorEventListener sel) {
        startStopSensor(sensor, on, sdKind, sel, false);
    }

    /**
     * Always removes the slot's current listener and marks its event code not running first, then
     * registers sel only when on is true. The downgrade flag picks either the helper or
     * SensorManager directly. A slot must be unregistered the same way it was registered, and each
     * enable method always passes the same value.
     */
    private void startStopSensor(int sensor, boolean on, int sdKind, SensorEventListener sel, boolean downgrade) {
        // Only SecurityException is caught here. Other exceptions reach the caller.
        try {
            final SensorManager sm = sensorManager;
            if (sm == null) {
                Logger.error("M", "no sensor manager");
            } else if (sensors[sensor] == null) {
                Logger.debug("M", "no default step sensor");
            } else {
                if (sensorListeners[sensor] != null) {
                    if (downgrade) {
                        helper.unregisterSensorListener(sm, sensorListeners[sensor]);
                    } else {
                        sm.unregisterListener(sensorListeners[sensor]);
                    }
                    sensorListeners[sensor] = null;

                    // Clearing the recorded orientation means the first stable orientation after a
                    // restart is recorded again.
                    if (sensor == 1) {
                        clearCachedList(19);
                    }
                }

                Handler h = handler;

                // Touching slot 3 always discards the proximity handler and its pending message. A
                // new one is made only when turning on.
                if (sensor == 3 && h != null) {
                    h.removeMessages(0);
                    handler = null;
                }

                final int esc = eventCodes[sensor];
                setMonitorRunning(esc, false);

                if (on) {
                    sensorListeners[sensor] = sel;

                    if (sensor == 3) {
                        handler = new ProximityHandler(this);
                    }

                    boolean sucess;
                    if (downgrade) {
                        sucess = helper.registerSensorListener(sm, sensorListeners[sensor], sensors[sensor], sdKind);
                    } else {
                        sucess = sm.registerListener(sensorListeners[sensor], sensors[sensor], sdKind);
                    }
                    if (sucess) {
                        setMonitorRunning(esc, true);
                        // A when-off setting of 2 starts the sensor helper. Turning any slot off
                        // asks it to stop if nothing else needs it.
                        int rate = getStateValue(whenOffPrefKeys[sensor], sensorKinds[sensor], false);
                        if (rate == 2) {
                            startSensorHelper();
                        }

                        if (sensor == 1)
                            currentSensorDelay = accelSamplingNanos;

                    } else {
                        Logger.warn("M", "no " + sensorNames[sensor] + " sensor, or couldn't enable");
                        // Cleared so a later teardown does not unregister a listener that was
                        // never registered.
                        sensorListeners[sensor] = null;
                    }
                } else {
                    stopSensorHelperIfUnused();
                }
            }
        } catch (SecurityException e2) {
            Logger.error("M", "startStopSendor: " + sensor + ":" + e2.getMessage());
        }
    }

    private void enableStepCounter(boolean on) {
        SensorEventListener sel = new SensorEventListener() {

            private float lastValue = -1f;

            @Override
            public void onSensorChanged(SensorEvent e) {
                final float val = e.values[0];
                // lastValue of -1 means no reading yet, so the first event counts as one step. The
                // counter is cumulative, so dif is the number of steps since the last event,
                // truncated to whole steps. A drop in the counter gives dif of 0 or less and fires
                // nothing.
                long dif = (long) (lastValue == -1f ? 1f : (val - lastValue));

                Logger.debug("M", "step " + e.values[0] + " last " + lastValue + " elapsed " + dif);

                final List<Integer> pids = profileIdsByType.get(309);
                // Returning here leaves lastValue unchanged. Steps taken meanwhile are all counted
                // on the first event after a profile appears.
                if (pids == null) {
                    return;
                }

                for (Integer pid : pids) {
                    Profile stateProfile = profileManager.getProfile(pid.intValue());
                    // Only enabled profiles with all but the event active count steps. The count is
                    // kept in int state 3.
                    if (stateProfile != null
                            && stateProfile.isEnabled()
                            && stateProfile.getCurrentStateIndex() == stateProfile.getStateCount() - 1) {

                        final int absSteps = stateProfile.getIntState(3);
                        final Action action = (Action) stateProfile.getStateObject(7);
                        final int snoti = action.getArg(0).getIntValue();

                        Logger.debug("M", "step: pid " + pid + ": steps wanted: " + snoti + " pcount " + absSteps);
                        if (dif > 0) {
                            // loop incase multiple steps
                            long numTimes = dif;
                            // Each step advances the count and fires when it reaches a multiple of
                            // snoti. Count 8, dif 5 and snoti 5 gives 9 to 13 and fires once, at
                            // 10. The snoti == 0 test comes first, so the modulo never divides by
                            // zero.
                            int currentValue = absSteps;
                            do {
                                currentValue++;
                                numTimes--;
                                // handle 0 as go every time
                                if (snoti == 0 || (currentValue % snoti == 0)) {
                                    final Action eAction = new Action(309);
                                    eAction.setArg(0, currentValue);
                                    // The action is marked processing around the activation check.
                                    // A successful activation stores the time under this profile
                                    // id in lastEventTimes.
                                    action.setProcessing(true);
                                    if (checkInstantActivation(stateProfile, eAction, null)) {
                                        lastEventTimes.put(pid, System.currentTimeMillis());
                                    }
                                    action.finish();

                                    Logger.debug("M", "step event " + currentValue);
                                }
                            } while (numTimes > 0);

                            // The advanced count is stored even when no event fired.
                            stateProfile.setIntState(3, currentValue);
                        }
                    }
                }

                lastValue = val;
            }

            @Override
            public void onAccuracyChanged(Sensor arg0, int arg1) {
            }
        };
        startStopSensor(0, on, SensorManager.SENSOR_DELAY_NORMAL, sel, true);
    }

    private void enableLight(boolean on) {
        SensorEventListener sel = new SensorEventListener() {

            @Override
            public void onSensorChanged(SensorEvent e) {
                if (!checkSensorEvent(e, 4, 1))
                    return;

                helper.onLightSensorChanged(e);
            }

            @Override
            public void onAccuracyChanged(Sensor arg0, int arg1) {
            }
        };

        startStopSensor(4, on, SensorManager.SENSOR_DELAY_NORMAL, sel, true);
    }

    /**
     * Tracks the lowest and highest levels seen, persists them as lmi and lma, and records the
     * level as a percentage of that range.
     */
    public void handleLightEvent(final SensorEvent e) {
        try {
            final float level = e.values[0];

            if (hasStateMapping(103)) {
                // Both bounds start at 0, so with non-negative readings the minimum stays 0 unless
                // it is reassigned.
                if (level < accelThreshold) {
                    Logger.debug("M", "new min level " + accelThreshold + "->" + level);
                    accelThreshold = level;

                    putFloatPref("lmi", level);

                }

                if (level > lastAccelY) {
                    Logger.debug("M", "new max level " + lastAccelY + "->" + level);
                    lastAccelY = level;

                    putFloatPref("lma", level);
                }

                // An empty or inverted range would divide by zero or flip the scale, so the
                // reading is skipped.
                if (lastAccelY <= accelThreshold) {
                    Logger.debug("M", "ignoring light sensor readig " + level + ", max <= min " + lastAccelY + " < " + accelThreshold);

                } else {
                    // percentage of the seen range on a log scale
                    double lmn = (accelThreshold <= 1) ? 0d : Math.log(accelThreshold);
                    // Levels at or below 1 count as 0, which keeps log away from zero and
                    // negatives. Min 0, max 1000 and level 100 give 4.61 / 6.91, so 66%.
                    double lmx = Math.log(lastAccelY);
                    double llvl = (level <= 1) ? 0d : Math.log(level);

                    Logger.debug("M", "lmn " + lmn + " lmx " + lmx + " llvl " + llvl);

                    final int pct = (int) (100f * ((llvl - lmn) / (lmx - lmn)));
                    Logger.debug("M", "light: acc: " + e.accuracy + " level " + level + " min " + accelThreshold + " max " + lastAccelY + " %" + pct);

                    recordIntState(24, pct, true);

                }
            }

            // The variable gets the raw level whether or not a state mapping exists.
            VariableUtil.setVar(this, 50, String.valueOf(level));
        } catch (Exception e2) {
            Logger.error("M", "onSensorChanged (light)", e2);
        }
    }

    private void enableTemp(boolean on) {
        SensorEventListener sel = new SensorEventListener() {

            @Override
            public void onSensorChanged(SensorEvent e) {
                long ms = System.currentTimeMillis();

                // Readings are taken at most every 5 s. The time is stamped even when
                // checkSensorEvent rejects the event, so a rejected event also starts a new
                // window. Humidity and pressure follow the same rule.
                if ((ms - lastBtMs) > 5000L) {

                    if (checkSensorEvent(e, 6, 1)) {

                        try {
                            final float level = e.values[0];

                            // The state holds the value truncated to int, while the variable keeps
                            // the decimals.
                            if (hasStateMapping(180))
                                recordIntState(35, (int) level, true);

                            VariableUtil.setVar(MonitorService.this, 85, String.valueOf(level));

                        } catch (Exception e2) {
                            Logger.error("M", "onSensorChanged (temp)", e2);
                        }
                    }

                    lastBtMs = ms;

                }
            }

            @Override
            public void onAccuracyChanged(Sensor arg0, int arg1) {
            }
        };

        setSensorListener(6, on, SensorManager.SENSOR_DELAY_NORMAL, sel);
    }

    private void enableHeart(boolean on) {
        // Without the BODY_SENSORS permission this call does nothing, whether on is true or false.
        if (AndroidUtil.hasPermission(this, "android.permission.BODY_SENSORS", "MheartRateStartStop")) {
            final SensorEventListener sel = new SensorEventListener() {

                @Override
                public void onSensorChanged(SensorEvent e) {
                    long ms = System.currentTimeMillis();

                    // At most one reading every 500 ms.
                    if ((ms - lastGpsMs) > 500) {

                        // -1 no contact, -2 unreliable, -3 no valid reading
                        int level = -3;

                        // Accuracy -1 and 0 are tested before checkSensorEvent, so they are
                        // reported even for events it would reject.
                        if (e.accuracy == -1) {
                            level = -1;
                        } else if (e.accuracy == 0) {
                            level = -2;
                        } else if (checkSensorEvent(e, 7, 1)) {
                            try {
                                level = (int) e.values[0];
                            } catch (Exception e2) {
                                Logger.error("M", "onSensorChanged (" + sensorNames[7] + ")", e2);
                            }
                        }

                        Logger.debug("M", "record level: " + level);

                        if (hasStateMapping(182)) {
                            recordIntState(45, level, true);
                        }

                        VariableUtil.setVar(MonitorService.this, 40, String.valueOf(level));

                        lastGpsMs = ms;
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor arg0, int arg1) {
                }

            };

            setSensorListener(7, on, SensorManager.SENSOR_DELAY_NORMAL, sel);
        }
    }

    private void enableHumidity(boolean on) {
        SensorEventListener sel = new SensorEventListener() {

            @Override
            public void onSensorChanged(SensorEvent e) {
                long ms = System.currentTimeMillis();

                if ((ms - lastHumidityTime) > 5000L) {
                    if (checkSensorEvent(e, 8, 1)) {

                        try {
                            final float val = e.values[0];
                            if (hasStateMapping(185))
                                recordIntState(38, (int) val, true);

                            VariableUtil.setVar(MonitorService.this, 44, String.valueOf(val));

                        } catch (Exception e2) {
                            Logger.error("M", "onSensorChanged (humidity)", e2);
                        }
                    }

                    lastHumidityTime = ms;
                }

            }

            @Override
            public void onAccuracyChanged(Sensor arg0, int arg1) {
            }
        };

        setSensorListener(8, on, SensorManager.SENSOR_DELAY_NORMAL, sel);
    }

    private void enablePressure(boolean on) {
        SensorEventListener sel = new SensorEventListener() {

            @Override
            public void onSensorChanged(SensorEvent e) {
                long ms = System.currentTimeMillis();

                if ((ms - lastPhoneMs) > 5000L) {

                    if (checkSensorEvent(e, 5, 1)) {

                        try {
                            final float val = e.values[0];
                            if (hasStateMapping(104))
                                recordIntState(25, (int) val, true);

                            VariableUtil.setVar(MonitorService.this, 65, String.valueOf(val));

                        } catch (Exception e2) {
                            Logger.error("M", "onSensorChanged (pressure)", e2);
                        }
                    }

                    lastPhoneMs = ms;

                }

            }

            @Override
            public void onAccuracyChanged(Sensor arg0, int arg1) {
            }
        };

        setSensorListener(5, on, SensorManager.SENSOR_DELAY_NORMAL, sel);
    }

    private void enableMagnet(boolean on) {
        SensorEventListener sel = new SensorEventListener() {

            @Override
            public void onSensorChanged(SensorEvent e) {
                long ms = System.currentTimeMillis();

                if ((ms - lastMagnetTime) > 1000L) {

                    if (checkSensorEvent(e, 9, 3)) {

                        try {
                            final float x = e.values[0];
                            final float y = e.values[1];
                            final float z = e.values[2];
                            // Sum of the absolute components: (3, -4, 12) gives 19. Readings are
                            // throttled to one per second.
                            final float sum = Math.abs(x) + Math.abs(y) + Math.abs(z);
                            Logger.debug("M", "x: " + x + " y: " + y + " x: " + z + " tot: " + sum);

                            if (hasStateMapping(106))
                                recordStateFloats(31, new float[]{Math.abs(x), Math.abs(y), Math.abs(z)}, true);

                            VariableUtil.setVar(MonitorService.this, 59, String.valueOf(sum));

                        } catch (Exception e2) {
                            Logger.error("M", "onSensorChanged (magnet)", e2);
                        }
                    }

                    lastMagnetTime = ms;
                }

            }

            @Override
            public void onAccuracyChanged(Sensor arg0, int arg1) {
            }
        };

        setSensorListener(9, on, SensorManager.SENSOR_DELAY_NORMAL, sel);
    }

    /**
     * Reads actions from keys action1, action2 and so on, stopping at the first missing number, so
     * action1 with action3 yields only action1. A null action bundle is skipped. Returns false on
     * the first invalid action, and actions already added to t stay there.
     */
    public boolean addActionsFromExternalCall(Task t, Bundle b) {
        final String tag = "BroadcastDecode";

        String bkey = "action1";
        if (!b.containsKey(bkey)) {
            Logger.warn(tag, "no valid actions found");
            return false;
        }

        int an = 1;
        while (b.containsKey(bkey)) {
            Bundle ab = (Bundle) AndroidUtil.getExtra(tag, b, bkey, Bundle.class, false);
            if (ab != null) {
                if (!ab.containsKey("action")) {
                    Logger.warn(tag, "no action name specified for action no " + an);
                    return false;
                }

                // Codes of 1000 and above are refused. Any other code must be known, not
                // deprecated, and externally callable.
                int actionCode = ab.getInt("action");

                // check rules are complied with
                if (actionCode >= 1000) {
                    Logger.warn(tag, "plugins barred from external calls: " + actionCode);
                    return false;

                } else if (!ActionUtil.isKnownAction(actionCode)) {
                    Logger.warn(tag, "unknown action code: " + actionCode);
                    return false;

                } else if (ActionUtil.isDeprecated(actionCode)) {
                    Logger.warn(tag, "deprecated action code: " + actionCode);
                    return false;

                } else if (!ActionUtil.isExternallyCallable(actionCode)) {
                    Logger.warn(tag, "action barred from external calls: " + actionCode);
                    return false;
                }

                String an2 = ActionUtil.getName(actionCode); // only for logging
                ActionDef a = new ActionDef(actionCode);
                int ac = a.getArgCount();

                // adapt old-format variable set actions to the current argument layout
                if (actionCode == 547) {
                    try {
                        String ks = "arg:" + Integer.toString(5);
                        String ks2 = "arg:" + Integer.toString(6);
                        String ks3 = "arg:" + Integer.toString(7);

                        // Runs only when arg:5 is absent: arg:4 moves to arg:5, then arg:3 to
                        // arg:4, then arg:3 is set false. This order copies each value before it
                        // is overwritten. A missing boolean reads as false. A failure is logged
                        // and parsing goes on.
                        if (!ab.containsKey(ks)) {
                            String ks1 = "arg:" + Integer.toString(4);
                            String ksm1 = "arg:" + Integer.toString(3);

                            ab.putBoolean(ks, ab.getBoolean(ks1));
                            ab.putBoolean(ks1, ab.getBoolean(ksm1));
                            ab.putBoolean(ksm1, new Boolean(false));
                        }

                        if (!ab.containsKey(ks2)) {
                            ab.putInt(ks2, 3);
                        }

                        if (!ab.containsKey(ks3)) {
                            ab.putBoolean(ks3, false);
                        }

                    } catch (Exception e) {
                        Logger.error("M", "addActionsFromExternalCall: failed to adapt variable set action to new format", e);
                    }
                }

                // Every argument from 1 to getArgCount must be present as arg:N, non-null and of
                // exactly the expected class, or the call fails. Keys are 1-based while the
                // setters take 0-based indexes.
                int argn = 1;
                while (argn <= ac) {
                    boolean done = false;

                    String ks = "arg:" + Integer.toString(argn);
                    if (ab.containsKey(ks)) {
                        Object b_ai = ab.get(ks);

                        if (b_ai != null) {
                            Class ce = null; // expected

                            // Types 1, 2 and 4 all take a String. Any other type code fails the
                            // call.
                            switch (ActionUtil.getKind(actionCode, argn - 1)) {
                                case 0:
                                    ce = Integer.class;
                                    break;
                                case 1:
                                case 2:
                                case 4:
                                    ce = String.class;
                                    break;
                                case 3:
                                    ce = Boolean.class;
                                    break;

                                default:
                                    break;
                            }

                            if (ce == null) {
                                Logger.warn(tag, "action: " + actionCode + " arg: " + ks + ": unhandled arg type");
                                return false;
                            }

                            Class cs = b_ai.getClass();

                            // Classes must be equal, so, for example, a Long given for an Integer
                            // argument is rejected.
                            if (ce.equals(cs)) {
                                if (cs == String.class) {
                                    String def = (String) b_ai;
                                    // "app:" followed by package and label, as in app:a.b,Label,
                                    // sets an app argument. Nothing after the prefix, or fewer
                                    // than two comma parts, fails the call. Parts after the second
                                    // are ignored.
                                    if (def.startsWith("app:")) {
                                        if (def.length() > "app:".length()) {
                                            String[] empty = def.substring("app:".length()).split(",");
                                            if (empty.length < 2) {
                                                Logger.error("M", "app arg: bad format");
                                                return false;
                                            }
                                            a.setArgApp(argn - 1, empty[0], empty[1], "-");
                                            done = true;
                                        } else {
                                            Logger.error("M", "app arg: empty");
                                            return false;
                                        }
                                    } else if (def.startsWith("icn:")) {
                                        // Icon arguments cannot be passed this way and fail the
                                        // whole call.
                                        Logger.warn(tag, "unhandled arg type: icon");
                                        return false;
                                    } else
                                        a.setArgString(argn - 1, (String) b_ai);
                                } else if (cs == Integer.class)
                                    a.setArgInt(argn - 1, ((Integer) b_ai).intValue());
                                else if (cs == Boolean.class)
                                    a.setArgBool(argn - 1, ((Boolean) b_ai).booleanValue());
                                else {
                                    Logger.warn(tag, "action: " + actionCode + " arg: " + ks + ": bad type: " + cs.getName());
                                    return false;
                                }

                                done = true;

                            } else {
                                Logger.warn(tag, "bad arg class for arg " + argn + " (" + cs.getName() + ", expected " + ce.getName() + ")");
                                return false;
                            }

                        } else {
                            Logger.warn(tag, "null arg no " + ks + " for action " + an2);
                            return false;
                        }
                    } else {
                        Logger.warn(tag, "missing arg no " + ks + " for action " + an2);
                        return false;
                    }

                    if (done)
                        argn++;
                    else {
                        return false;
                    }
                }

                if (argn != (ac + 1)) return false;

                t.addAction(a);
            }
            an++;
            bkey = "action" + Integer.toString(an);
        }

        return true;
    }

	private void handleExternalCall(Bundle extras)
	{
    	if (extras != null)
    	{
    		String taskName = (String) AndroidUtil.getExtra("BroadcastDecode", extras, "task_name", String.class, true);
    		if (taskName != null)
	    	{
    			Logger.debug("M", "external call, task name " + taskName);

    			// With external access disabled, the call is refused. The warning notification is
    			// skipped when Kid.isKid is true.
    			if (!Settings.isExternalAccessEnabled(this))
    			{
    				if (!Kid.isKid(this))
    	    		{
    					AndroidUtil.showMessage(this,
    					    	      R.string.dt_no_external_access, R.string.dc_no_external_access,
    					    	      1);
    	    		}

    				ExecuteService.reportResult(this, taskName, null, false);
    				Logger.error("BroadcastDecode", "external access not enabled");
    				return;
    			}

            	if (profileManager != null)
                {
                    Task task = profileManager.getTask(taskName);

                    // An unknown task name is built from actions carried in the intent. If none
                    // can be added, it falls through to the error notification below.
                    if (task == null)
    	    		{
                        Logger.debug("M", "task " + taskName + " doesn't exist, read actions from intent");
                        task = AppData.newTask();

                        if (!addActionsFromExternalCall(task, extras))
                        	task = null;
                        else
                        {
                        	task.setName(taskName);
                        	Integer priority = (Integer) AndroidUtil.getExtra("BroadcastDecode", extras, "task_priority", Integer.class, false);
                        	if (priority != null)
                        	{
                        		// An out-of-range priority is ignored, and the task keeps the
                        		// priority it was created with.
                        		if (TaskerIntent.isValidPriority(priority))
                        			task.setPriority(priority);
                        		else
                        			Logger.warn("BroadcastDecode", "task priority out of range, ignoring");
                        	}
                        }
    	    		}

                    if (task != null)
        			{
						Bundle varsBundle = null;

						// check for param- bundles and add them
						ArrayList<String> params = (ArrayList<String>) AndroidUtil.getExtra("BroadcastDecode", extras, "params", ArrayList.class, false);
						if (params != null)
						{
							// must have at least one
							if (params.size() == 0)
								Logger.warn("BroadcastDecode", "ignoring empty param list");
							else
							{
								varsBundle = new Bundle();
								for (int pi=0; pi < params.size(); pi++)
								{
									String value = params.get(pi);
									if (value == null)
										Logger.warn("BroadcastDecode", "ignoring null param value index " + pi);
									else
									{
										// Param names are numbered from 1, so list index 0 gives
										// the name for position 1.
										String name = Task.getParamName(pi+1);
										if (!VariableUtil.isValidName(name))
											Logger.warn("BroadcastDecode", "param: " + name + ": invalid variable name");
										else if (!VariableUtil.isLocal(name))
											Logger.warn("BroadcastDecode", "param: "  + name + ": not a local variable name");
										else
											varsBundle.putString(name,value);
									}

								}
							}
						}

						// and varBundle-s
						ArrayList<String> varNames = (ArrayList<String>) AndroidUtil.getExtra("BroadcastDecode", extras, "varNames", ArrayList.class, false);
						if (varNames != null)
						{
							// must have at least one
							if (varNames.size() == 0)
								Logger.warn("BroadcastDecode", "ignoring empty names list");
							else
							{
								ArrayList<String> varValues = (ArrayList<String>) AndroidUtil.getExtra("BroadcastDecode", extras, "varValues", ArrayList.class, true);
								if (varValues != null )
								{
									// Names and values pair by index, so the lists must be the
									// same length. On a mismatch every var is dropped, but the
									// task still runs.
									if (varValues.size() != varNames.size())
										Logger.warn("BroadcastDecode", "ignoring inconsistent var names and values lists");
									else
									{
										if (varsBundle == null)
											varsBundle = new Bundle();
										for (int vi=0; vi < varNames.size(); vi++)
										{
											String name = varNames.get(vi);
											String value = varValues.get(vi);
											if (name == null)
												Logger.warn("BroadcastDecode", "ignoring null var name index " + vi);
											else if (value == null)
												Logger.warn("BroadcastDecode", "ignoring null var value index " + vi);
											else if (!VariableUtil.isValidName(name))
												Logger.warn("BroadcastDecode", "var: " + name + ": invalid name");
											else if (!VariableUtil.isLocal(name))
												Logger.warn("BroadcastDecode", "var: "  + name + ": not a local variable name");
											else
												varsBundle.putString(name,value);
										}
									}
								}
							}
						}

        				ExecuteService.start(this,
								         task, 2, -1, -1, -1, null, null,
								         "external", varsBundle);
        			}
                    else
                	{
                		AndroidUtil.showMessage(this,
                				      R.string.dt_broadcast_error, R.string.dc_broadcast_error,
                				      0);
                        ExecuteService.reportResult(this, taskName, null, false);
                	}
                }
                else
                	Logger.warn("M", "handleExternalCall no aptData");
    	    }
        }
        else
        {
			Logger.error("BroadcastDecode", "error no intent extras");
        }
	}

	private void setFileWatchersActive(boolean an)
	{
		if (calendarObservers == null)
			return;

		// Iterate over a copy so that watchers added or removed while startWatching() or stopWatching() runs neither
		// disturb this loop nor throw ConcurrentModificationException.
		List<FileWatcher> observers = new ArrayList<FileWatcher>(calendarObservers);

		for (FileWatcher o : observers)
			if (an)
				o.startWatching();
			else
				o.stopWatching();
	}

    private void addFileWatchers()
    {
		// profileManager and calendarObservers must both be non-null before this runs.
		for (int pid : profileManager.getProfileIds())
		{
			Profile profile = profileManager.getProfile(pid);

			Bundle localVarsBundle = BundleBuilder.build(profileManager,
											  this,
                                              profile, null, "checkMatchTimesDays");
			for (int i : profile.getSlots())
			{
				if (profile.getContextType(i) == 7)
				{
					Action state = (Action) profile.getContext(i);
					int code = state.getCode();
					if (ActionCodes.getCategory(code) == 30)
					{
						String fnFE = helper.getStringArg(state, 0, localVarsBundle);
						File f;
						// Absolute paths are used as given and relative ones resolve against
						// AndroidUtil.getBaseDir(). If that base is null, or the file does not exist yet,
						// no watcher is added for this state.
						if (fnFE.startsWith(File.separator))
							f = new File(fnFE);
						else
						{
							f = null;
							File baseDir = AndroidUtil.getBaseDir();
							if (baseDir != null)
								f = new File(baseDir, fnFE);
						}

						if (f != null)
							if (f.exists())
							{
								Integer event = helper.getFileEventMask(state);
								// An event from the helper takes precedence. Otherwise it is
								// derived from the state code and whether the path is a directory.
								if (event == null)
									event = FileWatcher.getEventMask(code, f.isDirectory());
								calendarObservers.add(new FileWatcher(this,
																	  f.toString(),
																	  code, event.intValue(), pid));
							}
					}
				}
			}
		}
	}

	private void setForegroundState(boolean monitoring)
	{
		if (Settings.isForegroundEnabled(this, prefs))
		{
			Notification notification = createNotification(true, monitoring);

			if (notification == null)
				Logger.warn("M", "setForegroundState: null notification");
			else
			{
				try
				{
					// A failure to go foreground is only logged, so the service keeps running in
					// the background.
					ForegroundHelper.startForeground(this, Integer.MAX_VALUE, notification);
				} catch (IllegalArgumentException e)
				{
					Logger.error("M", "startForeground: id " + Integer.MAX_VALUE, e);
				}
			}
		}
	}

	private int getSbl()
	{
		return (prefs.getInt("sbl" ,0));
	}

	private PendingIntent createLauncherIntent()
	{
		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

        intent.setComponent(new ComponentName(this.getPackageName(), Tasker.class.getName()));

		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return PendingIntent.getActivity(this, 0, intent, PendingIntentFlags.adjust(0));
	}

	private boolean isCoolingDown(Profile p)
	{
		int pid = p.getId();

		// A profile with no recorded event time is never cooling down.
		return (lastEventTimes.containsKey(pid) &&
				p.isCoolingDown(lastEventTimes.get(pid)));
	}

	private boolean initManagers()
	{
        alarmManager = (AlarmManager) SystemServices.getService(this, Context.ALARM_SERVICE, "M", "initManagers");

        wifiManager = (WifiManager) SystemServices.getService(this, Context.WIFI_SERVICE,
        					                       "M", "initManagers");

        // Only a missing alarm manager or package manager stops start-up. A missing wifi manager
        // or content resolver is tolerated.
        if (alarmManager == null)
        {
            Logger.error("M", "no alarm manager, exiting");
            return false;
        }

        contentResolver = getContentResolver();
        if (contentResolver == null)
        	Logger.warn("M", "no content resolver, can't change system settings");

		if (getPackageManager() == null)
		{
        	Logger.error("M", "no package manager, exiting");
        	return false;
		}

		return true;
	}


	private boolean hasSameProfile(Profile p, List<Profile> profiles)
	{
		int pid = p.getId();
		for (Profile profile : profiles)
			if (profile.getId() == pid)
				return true;
		return false;
	}

	private void delistUnmatchedProfiles(List<Profile> activateProviders, AppData appData)
	{
		List<Profile> currentlyActiveProfiles = new LinkedList<Profile>();

		for (Integer pid : profileManager.getProfileIds())
		{
			Profile profile = profileManager.getProfile(pid);
			if (isProfileActivatable(profile))
				currentlyActiveProfiles.add(profile);
		}

		List<Profile> gones = new LinkedList<Profile>();

		// check each in activating list to see if it is currently active
		for (int api = 0; api < activateProviders.size(); api++)
		{
			Profile p = activateProviders.get(api);
			// Profiles that were activating but are no longer activatable get deactivate() and are
			// delisted.
			if (!hasSameProfile(p, currentlyActiveProfiles))
			{
				p.deactivate();
				gones.add(p);
			}

		}

		refreshDelistedProfiles(appData, gones, false, false);
	}

	private void refreshDelistedProfiles(AppData appData, List<Profile> gones, boolean isBg, boolean scrubAll)
	{
		List<Task> tasksToKill = delistProfilesAndNotify(appData, gones, null, true, null);

		// scrubAll drops every queued task id. Otherwise only the pending task for this bg/fg side
		// is taken and run together with the exit tasks.
		if (scrubAll)
			clearQueuedTaskIds();
		else
		{
			Task queuedTask = takePendingTasks(isBg);
			if (queuedTask != null)
				tasksToKill.add(queuedTask);
		}

		runTaskList(tasksToKill, isBg, scrubAll);
	}

	public void checkState(int stateId, boolean refresh)
	{
		checkStatesExcept(stateId, (int[])null, refresh);
	}

	private void checkStatesExcept(int stateIdOne, int[] stateIdsMore, boolean refresh)
	{
		Set<Integer> statesToCheck = new HashSet<Integer>();

		// -1 means all non-plugin states
		if (stateIdOne == -1)
		{
			for (int stateId : connectivityEvents.keySet())
				if (!ConnectivityEvents.isPluginCode(stateId))
					statesToCheck.add(stateId);
		}
		else
		{
			if (ConnectivityEvents.isPluginCode(stateIdOne))
				Logger.warn("M", "checkMatchStates: ignoring plugin state " + stateIdOne);
			else
				statesToCheck.add(stateIdOne);
		}

		// Exclusions are removed after selection, so an excluded id is dropped even when it is
		// stateIdOne itself.
		if (stateIdsMore != null)
			for (int i=0; i < stateIdsMore.length; i++)
				statesToCheck.remove(stateIdsMore[i]);

		checkMatchStates(statesToCheck, refresh);
	}

	public void checkSingleState(Integer state)
	{
		Set<Integer> statesToCheck = new HashSet<Integer>();
		statesToCheck.add(state);
		// Unlike checkState, this adds the state without the plugin filter and always refreshes.
		checkMatchStates(statesToCheck, true);
	}

    private void checkMatchStates(Set<Integer> eventsToCheck, boolean updateOnChanges) {
        Set<Integer> matchedProfiles = new HashSet<>();
        String matchStateDescription = "";
        // Names are listed only for fewer than five codes, which keeps the log line short.
        if (eventsToCheck.size() < 5) {
            for (Integer event : eventsToCheck) matchStateDescription = matchStateDescription + " " + StateCodes.getName(event);
        }
        Logger.log("M", "checkMatchStates: handleChanges: " + updateOnChanges + " handle: " + matchStateDescription, true);

        List<String> appsInForegroundOverXSeconds = null;
        List<String> connectedDeviceNames = new ArrayList<>();
        // Built once before the slot loop. It holds the addresses of cached app entries that are
        // currently connected.
        if (eventsToCheck.contains(3)) {
            appsInForegroundOverXSeconds = new ArrayList<>();
            for (MonitorItem entry : appTimersCache.values()) {
                if (entry.isConnected()) {
                    Logger.debug("M", "cms: con: " + entry.getName() + " age " + entry.getAgeSeconds() + "s");
                    appsInForegroundOverXSeconds.add(entry.getAddress());
                    connectedDeviceNames.add(entry.getName());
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
                // Without calendar permission the calendar rows stay null (no match); the Wi-Fi,
                // Bluetooth and state matching below still run.
                if (helper.hasPermission(Permissions.forCalendar(this)))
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
                                        Logger.debug("M", "checking current events", e);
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
                                    // only at networkRequestCount 0. At other stages the device list is
                                    // always checked.
                                    if (networkRequestCount == 0) {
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
                                        lookupParameters = AndroidUtil.toArray(connectedDeviceNames);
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
                                        // While lastSmsTime still holds its initial -2,
                                        // checkMonitorState runs before the activeProfilesA/B/C lists
                                        // are read.
                                        if (lastSmsTime == -2) {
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
                                    onContextMatch(profile.getId(), codeFilter, "checkMatchStates");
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
                processProfileChanges(matchedProfiles, null, "checkMatchStates");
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
                                    MonitorService.this.onBluetoothEvent(MonitorService.this, device, true, "onServiceConnected", false);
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
                    Logger.error("M", "checkBTConnectionsViaProxy", e);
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
                recordCellLocation(CellIdExtractor.getCurrent(this));
            }

            if (hasStateMapping(100)) {
                // Any non-zero airplane mode setting counts as on.
                recordBoolState(5, AndroidUtil.getSettingInt(contentResolver, android.provider.Settings.Global.AIRPLANE_MODE_ON) != 0, false);
            }

            if (hasStateMapping(123)) {
                recordBoolState(27, active, false);
            }

            if (hasStateMapping(2)) {
                // Only STATE_ON counts, so an adapter that is still turning on is recorded as off.
                recordBoolState(32, BluetoothHelper.getAdapter(this).getState() == BluetoothAdapter.STATE_ON, false);
            }

            if (hasStateMapping(14)) {
                recordPowerSaveState(false);
            }

            if (hasStateMapping(16)) {
                recordDeviceIdleState(false);
            }

            if (hasStateMapping(135)) {
                recordSyncState(false);
            }

            if (hasStateMapping(195)) {
                recordNfcState(false);
            }

            if (hasStateMapping(122)) {
                recordIntState(26, getResources().getConfiguration().orientation, false);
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
                recordMissedCalls(false);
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
            Logger.error("M", "recordState", t);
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
            Logger.warn("M", "Couldn't unregister receiver " + logDesc, e);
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
                AndroidUtil.showMessage(this, StringLookup.get(this, R.string.word_warning, new Object[0]),
                        AndroidUtil.format(
                                StringLookup.get(this,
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
            Logger.error("M", StringLookup.get(this, R.string.err_no_wifi_manager, new Object[0]));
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
                        wifiEnableStartTime = System.currentTimeMillis();
                        wifiEnableEndTime = 0;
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
            Logger.error("M", StringLookup.get(this, R.string.err_no_default_bt_adapter, new Object[0]));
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
        int count = pingMatchingPairedBtDevices();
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
                Logger.warn("M", "swfsp2: start scan", e);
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
                        Logger.error("M", "wifiScanResultsReceiver", t);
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

    /**
     * Scan results are handled on the helper executor, not on the caller's thread.
     */
    public io.reactivex.Completable queueScanResult(BluetoothDevice device, int deviceType, String from) {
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

        btScanCount++;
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
                        if (networkRequestCount == 2) tryBtPings();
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
            if (isCoolingDown(profile) && !profile.isPaused()) {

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
                            case 105 : monIndex = 8; break;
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
                // Only the settings watcher sees a Matter Device (186) change: it stays on whatever
                // the wipes above cleared.
                for (int prio = 4; prio <= 6; prio++)
                    if (profile.hasItem(prio) && ((CodeFilter) profile.getItem(prio)).getCode() == 186)
                        neededMon[25] = true;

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
        if (BundleBuilder.hasProfileWithCode(profileManager, 2078)) {
            monitorEnabled[5] = true;
            this.neededFlags[7] = true;
        }

        if (VariableUtil.isSet(103))
            accessTypes |= 0x20;

        if (VariableUtil.isSet(63))
            accessTypes |= 0x40;

        if (VariableUtil.usesCallLogVariables())
            monitorEnabled[9] = true;

        if (VariableUtil.usesClipboardVariable(MonitorService.this, profileManager))
            monitorEnabled[18] = true;

        if (VariableUtil.usesMessageVariables())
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
            if(isSensorEnabled(i)) {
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
                PendingIntentFlags.adjust(PendingIntent.FLAG_CANCEL_CURRENT));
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
                        Logger.debug("M", "stopCal: couldn't start updates", t);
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
                    setTimeAlarm();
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
                    calendarObservers.clear();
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
            Logger.warn("M", logTags[monitorId] + ": monitor start: ignore, not needed");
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
                calendarObservers.clear();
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
        for (int id = 0; id < eventCodes.length; id++)
            if (monitorEnabled[eventCodes[id]]) {
                int monitorValue = getStateValue(whenOffPrefKeys[id], sensorKinds[id], false);

                if (monitorValue == 2) {
                    return true;
                }
            }

        return false;
    }

    private void startSensorHelper() {
        if (!CalendarReceiverUtil.isHeld("Sensor")) {
            CalendarReceiverUtil.acquire(this, "Sensor", false,
                    true);
        }
    }

    /**
     * The Sensor wake lock is released only when it is held and no enabled sensor monitor has a
     * when-off value of 2.
     */
    private void stopSensorHelperIfUnused() {
        if (CalendarReceiverUtil.isHeld("Sensor") &&
                !isAnySensorMonitorActive())
            CalendarReceiverUtil.release(this, "Sensor");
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
                    if ((eventId = AndroidUtil.indexOf(monitorId, eventCodes)) !=
                        -1) {
                        int monitorValue = getStateValue(whenOffPrefKeys[eventId],
                                sensorKinds[eventId], isCharging());
                        if (monitorValue > 0)
                            startMonitor(monitorId);
                    } else if (AndroidUtil.indexOf(monitorId, btMonitorIds) ==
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
        lastRunTimes[0] = prefs.getLong("lperiod", 1500);
        lastRunTimes[1] = prefs.getLong("guped", 120) * 1000;
        lastRunTimes[2] = prefs.getLong("luped", 30) * 1000;
        lastRunTimes[3] = prefs.getLong("wfpiod", 120) * 1000;
        lastRunTimes[4] = prefs.getLong("sows", 60) * 1000;
        lastRunTimes[5] = 1000;
        lastRunTimes[12] = 750;
        lastRunTimes[11] = prefs.getLong("btpiod", 120) * 1000;
        lastRunTimes[6] = prefs.getLong("gupt", 90) * 1000;

        // Without these flags, the wifi and Bluetooth timeouts keep their current values instead
        // of being reset to the maximum.
        if (loadMax) {
            lastRunTimes[7] = getWifiTimeoutMax();
            Logger.debug("M", "set initial wifi timeout to " + getWifiTimeoutMax() + "ms (max)");
        }

        if (loadBtMax) {
            lastRunTimes[13] = getBtTimeoutMax();
            Logger.debug("M", "set initial BT timeout to " + getBtTimeoutMax() + "ms (max)");
        }

        // Fixed periods that no preference controls.
        lastRunTimes[8] = 2000;
        lastRunTimes[9] = 2000;
        lastRunTimes[10] = 200;
    }

    private void handleAppTimer() {
        try {
            checkNewApp();
            if (monitorEnabled[5]) {
                restartMonitorAsync(5, "handleTimerApp");
            } else
                Logger.debug("M", "handleTimerApp not needed");
        } catch (NullPointerException npe) {
            Logger.debug("M", "handleMessage:app:", npe);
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
        if (networkRequestCount != 0) {
            Logger.warn("M", "previous scan not finished (state " + networkRequestCount + "), stopping now");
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
        if (gpsRequestCount != 0) {
            Logger.warn("M", "previous scan not finished (state " + gpsRequestCount + "), stopping now");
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
        CalendarReceiverUtil.release(this, "Tasker.UserAbsentWakelock");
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
        lastEventTime2 = 0;
        final MonitorService service = this;
        postToStartupChain(() -> service.processQueue(), "handleTimerProcessQueue");
    }

    private void processQueue() {
        boolean complete = processInboxSync(-1);

        // Wake lock M is released only when the inbox is fully processed and timer 10 is not
        // pending.
        if (complete) {
            if (!hasTimer(10)) {
                CalendarReceiverUtil.release(this, "M");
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

            ProfileList current = this.activeMonitors2;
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
                Logger.error("M", "query MMS inbox", e);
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
                        Logger.error("M", "query MMS detail", e);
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
                        Logger.warn("M", "no cursor getting address for MMS ID " + inboxMmsId);
                }

                inboxCursor.close();
            } else
                Logger.warn("M", "checkMMS: null cursor");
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
                Logger.error("M", "query SMS inbox", e);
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
                            if (AndroidUtil.getSdkVersion() < Build.VERSION_CODES.KITKAT)
                                sendSmsBroadcast(this, 2, number, message, null);
                        }
                    }

                    recordMessage(2, number, message, stamp);
                }

                smsCursor.close();
            } else
                Logger.warn("M", "checkSMS: null cursor");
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
                Logger.error("M", "getDateString", e);
            }
            // The three lists grow together, one entry per message, so one index selects the
            // sender, body and type of the same message. A failed date format does not stop
            // recording.
            activeProfilesA.add(addr);
            activeProfilesB.add(body);
            activeProfilesC.add(String.valueOf(msgType));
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
                    Logger.warn("M", "recordOutgoingCall: null cursor from CallLog");
                } else {
                    // Rows are sorted by date descending, so only the newest new outgoing call is
                    // read.
                    if (callCursor.moveToFirst()) {

                        number = callCursor.getString(0);

                        stamp = callCursor.getLong(1);

                        // called number
                        VariableUtil.setVar(this, 15, number);

                        // call duration
                        duration = String.valueOf(
                                callCursor.getLong(2));
                        VariableUtil.setVar(this, 13, duration);

                        // call date
                        VariableUtil.setVar(this, 12,
                                CalendarSource.formatDate(this, stamp));

                        // call time
                        VariableUtil.setVar(this, 16,
                                CalendarSource.formatTime(stamp));

                        // contact name, falling back to the number
                        name = ContactHelper.lookupField(this, number,
                                "display_name");

                        VariableUtil.setVar(this, 14, !TextUtils.isEmpty(name) ? name : number);
                    }

                    callCursor.close();
                }
            } catch (Exception e) {
                Logger.debug("M", "recordOutgoingCall", e);
            }
        }
    }

    @SuppressLint("MissingPermission")
    private void recordMissedCalls(boolean timeCheck) {
        if (AndroidUtil.hasPermission(this, android.Manifest.permission.READ_CALL_LOG, "MrecordMissedCalls")) {
            try {
                Cursor mcCursor = contentResolver.query(CallLog.Calls.CONTENT_URI,
                        new String[]{CallLog.Calls.NUMBER, CallLog.Calls.DATE},
                        AndroidUtil.buildSelection(new String[]{
                                CallLog.Calls.TYPE + "=" + CallLog.Calls.MISSED_TYPE,
                                CallLog.Calls.NEW + "=1",
                        }),
                        null,
                        CallLog.Calls.DATE + " DESC");

                List<String> vals = new ArrayList<>();
                if (mcCursor == null) {
                    Logger.warn("M", "missedCallCheck: null cursor from CallLog");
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
                                        .setPackage(getPackageName())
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
                Logger.error("M", "recordMissedCalls", e);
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
        setDisplayOn(pm.isScreenOn());
        // The user counts as present only when the device is interactive and not locked.
        userPresent = new com.fenvolia.taskerm.util.ScreenState(this).isOn() && !ScreenUtil.isLocked(this);
    }

    private void initCalendarSources() {
        // Calendar sources are built only while monitor 5 is active. Unavailable sources are left
        // null, so callers must null-check each slot.
        if (hasStateMapping(5)) {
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
                        Logger.error("M", "register SMS observer failed with exception!", th);
                    }
                }
            } else
                Logger.warn("M", "smsObserver already started");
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
                    Logger.warn("M", "CallLogObserver already started");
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
                Logger.warn("M", StringLookup.get(this,
                        R.string.err_no_telephony_manager, new Object[0]));
            } else {
                if (start) { // start
                    if (phoneStateListener == null) { // else already running
                        phoneStateListener = PhoneStateListenerCommon.getInstance(this);
                        phoneStateListener.setHandler(new PhoneStateHandler(this));
                        tm.listen(phoneStateListener, cellCheckCount);
                    } else
                        Logger.warn("M", "PhoneMonitor already started");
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
                if (VariableUtil.isSet(17))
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
            Logger.warn("M", "recordProfilesActive: caught infinite recursion setting %PACTIVE");
        }
        try {
            recordStateList(28, vals, true);
        } catch (StackOverflowError soe) {
            Logger.warn("M", "recordProfilesActive: caught infinite recursion recording active profiles");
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
        String prev = VariableUtil.getValue(this, VariableUtil.builtInName(var));
        // Written only on change, so an unchanged list sends no variable change notification.
        if (!prev.equals(current)) {
            VariableUtil.setVar(this, var, current);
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
            sb.append(VariableUtil.builtInName(varID));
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

        if (VariableUtil.isSet(60)) {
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

            if (ComponentUtil.isPackageInstalled(getPackageManager(), MediaApps.Phantom.PACKAGE)) {
                Logger.debug("M", "add phantom listener");
                intents.addAction(MediaApps.Phantom.ACTION_TRACK_PLAYING);
            }
            intents.addAction("com.android.music.metachanged");
            intents.addAction("com.android.music.playstatechanged");
            intents.addAction("com.android.music.playbackcomplete");
        }
        if (VariableUtil.isSet(39))
            intents.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);

        if (VariableUtil.isSet(90)) {
            intents.addAction(UiModeManager.ACTION_ENTER_CAR_MODE);
            intents.addAction(UiModeManager.ACTION_EXIT_CAR_MODE);
            intents.addAction(UiModeManager.ACTION_ENTER_DESK_MODE);
            intents.addAction(UiModeManager.ACTION_EXIT_DESK_MODE);
            intents.addAction("androidx.car.app.connection.action.CAR_CONNECTION_UPDATED");
        }
        if (VariableUtil.isSet(63)) {
            // Actions already in registeredActions are skipped so the same action is not
            // registered twice.
            if (!registeredActions.contains("net.ixletro.android.tasker.NNORUM"))
                intents.addAction("net.ixletro.android.tasker.NNORUM");

        }
        if ((Features.isEnabled(this) && isSensorEnabled(7)) ||
                (MyAccessibilityService.isRunning() && VariableUtil.isSet(103))) {
            if (!registeredActions.contains("net.ixletro.android.tasker.NWINNY"))
                intents.addAction("net.ixletro.android.tasker.NWINNY");
        }
        if (VariableUtil.needsSmsReceiver()) {
            if (!registeredActions.contains("net.ixletro.android.tasker.SMSUM")) {
                intents.addAction("net.ixletro.android.tasker.SMSUM");
                // SMS_RECEIVED is added only on SDK 19+ and only with RECEIVE_SMS.
                if (AndroidUtil.getSdkVersion() >= 19) {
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

	/**
	 * Label sources in priority order: the raw alarm bytes from the first key that is present,
	 * then alarm_label, then alarm_description. The result is never null; it is empty when none
	 * gives a value.
	 */
	private Action buildAlarmEvent(Bundle extras) {
		String label = null;

		if(extras != null) {
			byte[] data;
			if(extras.containsKey("intent.extra.alarm_raw")) {
				data = extras.getByteArray("intent.extra.alarm_raw");
			} else if(extras.containsKey("com.samsung.sec.android.clockpackage.alarm.ALARM_DATA")) {
				// Samsung clock
				data = extras.getByteArray("com.samsung.sec.android.clockpackage.alarm.ALARM_DATA");
			} else {
				data = null;
			}

			if(data != null) {
				label = parseAlarmLabel(data);
			}

			if(label == null && extras.containsKey("alarm_label")) {
				label = extras.getString("alarm_label");
			}
			if(label == null && extras.containsKey("alarm_description")) {
				label = extras.getString("alarm_description");
			}
		}

		if (label == null) {
			Logger.debug("M", "handleAlarmEvent: no alarm data and no label or descr extra");
			label = "";
		}

		Action event = new Action(305);
		event.setString(0, label);
		return event;
	}

	private void checkNetworkOperatorChange() {
		// The telephony service is only consulted when variable 78 is in use.
		if(VariableUtil.isSet(78)) {
			TelephonyManager manager = (TelephonyManager)SystemServices.getService(this, Context.TELEPHONY_SERVICE, "M", "checkTelChange");
			if(manager != null) {
				String netOp = manager.getNetworkOperatorName();
				// Variable 78 is written only when the operator name differs from the stored
				// value.
				if(!netOp.equals(VariableUtil.getValue(this, 78))) {
					VariableUtil.setVar(this, 78, netOp);
				}
			}
		}
	}

	private void logPluginQuery(Intent out, Bundle extras, String type) {
		if(extras != null) {
			Logger.debug("M", "QUERY PLUGIN: " + type + " / " + out.getAction() + " " + extras.size() + " bundle keys");
		} else {
			Logger.debug("M", "QUERY EVENT PLUGIN: " + type + " / " + out.getAction() + ": no extras");
		}
		ComponentName comp = out.getComponent();
		if(comp == null) {
			Logger.error("M", type + ": null component name");
		} else {
			Logger.debug("M", type + ": plugin comp: " + comp.getPackageName() + "/" + comp.getClassName());
		}
	}

	private void queryPluginState(final int pid,
								  final CodeFilter filter,
								  final String label,
								  final Bundle inputData) {

		final Intent out = PluginHelper.buildIntent(this,
				PluginHelper.PluginType.Condition,
				filter.getCode(),
				null);
		if (out != null) {
			if (inputData != null)
				out.putExtras(inputData);

			logPluginQuery(out, inputData, label);

			try {

				// The reply is handled on the worker's handler thread, with 0 as the initial
				// result code.
				sendOrderedBroadcast(out,
						null,
						new BroadcastReceiver() {
							@Override
							public void onReceive(final Context context, final Intent in_) {

								// The profile may no longer exist by the time the reply arrives;
								// it is null then, and the hasProfile check below stops any
								// reprocessing.
								final Profile profile = profileManager.getProfile(pid);

								// The presence of this extra alone, whatever its value, switches
								// off settings restore for the profile.
								final boolean saveSuggestedCancel = in_.hasExtra("net.ixletro.android.tasker.EXTRA_NSR_DEPRECATED");

								if (saveSuggestedCancel && profile != null) {
									Logger.debug("M", "plugin requested settings restore cancel for pid " + pid);
									profile.setRestoreSettings(false);
								}

								final int retCode = getResultCode();

								boolean hasResultVars = false;
								int state = -1;
								boolean satisfied = false;

								// 16: satisfied, 17: unsatisfied, 18: unknown
								switch (retCode) {
									case 16:
									case 17:
										state = retCode;
										satisfied = (state == 16);
										break;
									case 18:
										logPluginReceived(MonitorService.this,
												"UNKNOWN", label, filter);
										if (filter.hasCachedResult()) {
											state = filter.getCachedResult();
											satisfied = (state == 16);
											// A cached answer reuses the result variables from the
											// reply that produced it, so they are not extracted
											// again and the cache is not overwritten below.
											hasResultVars = true;
											Logger.debug("M", label + ": retrieved cached query result: " + state);
										} else {
											Logger.debug("M", label + ": no cached query result, do nothing");
											// With no cached answer an unknown reply leaves the
											// filter exactly as it was.
											return;
										}
										break;
									default:
										Logger.error("M", label + ": unexpected state result code " + retCode);
										return;
								}

								if (satisfied) {
									logPluginReceived(MonitorService.this,
											"SATISFIED", label, filter);

									// From here on, satisfied holds the state the filter should
									// have, with inversion applied: a 16 reply on an inverted
									// filter makes it inactive.
									satisfied = !filter.isInverted();

									if (!hasResultVars) {
										Bundle extras = PluginHelper.extractVariables(label, getResultExtras(true));
										Logger.dumpBundle(label + "vars", extras);

										BundleBuilder.build(MonitorService.this.profileManager, MonitorService.this, profile, extras, "queryStatePluginonReceive");

										StructuredOutputHelper.apply(extras, filter);

										filter.setResultVariables(label, extras);
									}
								} else {
									logPluginReceived(MonitorService.this,
											"UNSATISFIED", label, filter);

									// An unsatisfied reply makes the filter active only when it is
									// inverted.
									satisfied = filter.isInverted();
								}

								// Profiles are reprocessed only when the filter's active state
								// actually changes, so repeated identical replies are cheap.
								if (filter.isActive() != satisfied) {
									Logger.debug("M", label + ": change state status " +
											(satisfied ? "inactive -> active" : "active -> inactive"));

									filter.setActive(satisfied);

									if (profileManager.hasProfile(pid)) {
										Set<Integer> profileIds = new HashSet<Integer>();
										profileIds.add(pid);
										processProfileChangesWithBundle(profileIds, null, null, "queryStatePluginBroadcast", false);
									} else {
										Logger.warn("M", "not handling changes for unknown profile ID " + pid +
												", from plugin code " + filter.getCode());
									}
								}

								// The raw reply code is cached before inversion, so a later 18
								// replays the same path and inversion is applied again.
								if (!hasResultVars) {
									filter.setCachedResult(retCode);
									Logger.debug("M", label + ": cache query result code " + retCode);
								}
							}
						},
						helper.getWorker().getHandler(),
						0,
						null,
						null);

				Logger.debug("M", "send broadcast");
			} catch (Exception e) {
				Logger.error("M", label + ": queryPluginState", e);
			}
		}
	}

	private void handlePluginResult(int resultCode,
									int pid,
									Action eventContext,
									String label,
									Bundle resultExtras,
									boolean aborted) {
		switch (resultCode) {
			case 16: {
				logPluginReceived(this, "SATISFIED", label, eventContext);
				Bundle vars = PluginHelper.extractVariables(label, resultExtras);
				// A plugin that returns no variables still gets an empty bundle, so structured
				// output and the handler never see null.
				if (vars == null)
					vars = new Bundle();
				StructuredOutputHelper.apply(vars, eventContext);
				handlePluginEvent(pid, eventContext, vars);
				break;
			}
			case 17:
				logPluginReceived(this, "UNSATISFIED", label, eventContext);
				break;
			case 18:
				logPluginReceived(this, "UNKNOWN", label, eventContext);
				break;
			default:
				Logger.error("M", "pid: " + pid + ": unexpected plugin event result code " + resultCode +
						" abort: " + aborted + " from " + label);
				logPluginReceived(this, "UNEXPECTED", label, eventContext);
				// Unexpected codes dump the returned extras to help trace the plugin's reply.
				Logger.dumpBundle("intentExtras", resultExtras);
				break;
		}
	}

	private void queryPluginEvent(final int pid,
								  final Action eventContext,
								  final String label,
								  final Bundle inputData,
								  final Bundle results) {

		boolean trySvc = true;
		boolean sendBC = true;

		// prefer a plugin service, fall back to a broadcast receiver
		Intent out = PluginHelper.buildIntent(this, PluginHelper.PluginType.Event, eventContext.getCode(), null, trySvc);
		if (out == null) {
			out = PluginHelper.buildIntent(this, PluginHelper.PluginType.Event, eventContext.getCode(), null, !trySvc);
		} else {
			sendBC = false;
		}

		if (out != null) {
			if (results != null)
				PluginExtraUtil.PassThrough.add(out, results);

			if (inputData != null)
				out.putExtras(inputData);

			logPluginQuery(out, inputData, label);

			try {
				if (sendBC) {
					sendOrderedBroadcast(out,
							null,
							new BroadcastReceiver() {
								@Override
								public void onReceive(final Context context, final Intent in_) {

									final int retCode = getResultCode();
									final Bundle resultExtras = getResultExtras(true);

									handlePluginResult(retCode, pid, eventContext, label, resultExtras, getAbortBroadcast());
								}
							},
							helper.getWorker().getHandler(),
							0,
							null,
							null);
					Logger.debug("M", "send event broadcast pid " + pid + " for " + label);
				} else {
					// A service has no ordered-broadcast reply, so it gets a result receiver that
					// posts its answer to the worker handler.
					out.putExtra("net.ixletro.android.tasker.EXTRA_RESULT_RECEIVER", new PluginResultReceiver(helper.getWorker().getHandler(), (resultCode, resultExtras) -> {
						return onPluginEventResult(pid, eventContext, label, resultCode, resultExtras);
					}));
					// The plugin's declared target API decides how the service is started; without
					// one, the device's SDK level is used.
					ForegroundHelper.startService(this, out, out.getIntExtra("net.ixletro.android.tasker.EXTRA_TARGET_API", Build.VERSION.SDK_INT));
					Logger.debug("M", "event service start pid " + pid + " for " + label);
				}
			} catch (Exception e) {
				Logger.error("M", label + ": queryPluginEvent", e);
			}
		}
	}

	private kotlin.Unit onPluginEventResult(int pid, Action eventContext, String label, Integer resultCode, Bundle resultExtras) {
		// A missing result code is treated as 18 (unknown), which only logs and never fires the
		// profile.
		handlePluginResult(resultCode == null ? 18 : resultCode.intValue(), pid, eventContext, label, resultExtras, false);
		return kotlin.Unit.INSTANCE;
	}

	private void handlePluginEvent(final int pid,
								   final Action eventContext,
								   final Bundle resultExtras) {

		if (profileManager.hasProfile(pid)) {
			final Profile profile = profileManager.getProfile(pid);

			if (profile.isEnabled()) {

				// The event context is active only while instant activation is checked, then
				// reset, so it never stays active between events.
				eventContext.setActive(true);
				if (checkInstantActivation(profile, null, resultExtras)) {
					// The event time is recorded only when the check reports an activation.
					lastEventTimes.put(pid, System.currentTimeMillis());
				}
				eventContext.resetActive();
			}
			else
				Logger.debug("M", "handlePluginEvent: profile disabled");
		} else
			Logger.warn("M", "handlePluginEvent: unknown profile ID " + pid);
	}

	private void logPluginReceived(Context context, String result, String label,
								   ContextItem filter) {
		Logger.debug("M", "received " + result + " from plugin " + label +
				" / " + filter.describe(context));
	}

	private void queryPluginsForEditClass(final String className,
										  final Bundle extras) {
		// The query is deferred to the startup chain rather than run immediately.
		postToStartupChain(() -> queryPluginsForClass(className, extras), "queryPluginsWithEditClass");
	}

	private void queryPluginsForClass(final String className, final Bundle extras) {

		Logger.debug("M", "queryPluginsWithEditClass: " + className);
		Logger.dumpBundle("pass through", extras);

		int code;

		// A class is looked up as an event plugin first, and as a condition plugin only if that
		// fails.
		if ((code = PluginHelper.getCode(PluginHelper.PluginType.Event, null, className)) != -1)
			queryEventPlugins(code, extras);
		else if ((code = PluginHelper.getCode(PluginHelper.PluginType.Condition, null, className)) != -1)
			queryStatePlugins(code);
		else {
			Logger.warn("M", "queryPluginsWithCode: class: " + className + ": unknown class");
		}
	}

	private void queryStatePlugins(final int pluginCode) {
		Logger.debug("M", "queryPluginsWithStateCode " + pluginCode);

		if (pluginCode == -1)
			Logger.warn("M", "queryPluginsWithStateCode: ignoring null code");
		else if (!ConnectivityEvents.isPluginCode(pluginCode))
			Logger.warn("M", "queryPluginsWithStateCode: ignoring none-plugin code: " + pluginCode);
		else {
			if (connectivityEvents.containsKey(pluginCode)) {
				Logger.debug("M", "queryPluginsWithStateCode: " +
						pluginCode + " / " + PluginHelper.getName(PluginHelper.PluginType.Condition, pluginCode));

				final List<Integer> profiles = connectivityEvents.get(pluginCode);
				// A code mapped to a null list is ignored.
				if (profiles == null) return;

				for(int pid : profiles) {
					final Profile profile = profileManager.getProfile(pid);
					if (profile == null) {
						Logger.warn("M", "qpwcs: state code " + pluginCode +
								" profile: " + pid + " doesn't exist");
						continue;
					}
					if (profile.isEnabled())
						for (int s_ = 4; s_ <= 6; s_++) {
							if (profile.hasContext(s_)) {
								CodeFilter filter = (CodeFilter) profile.getContext(s_);

								if (filter.getCode() != pluginCode)
									continue;
								Logger.debug("M", "queryPluginsWith: pid " + pid);

								queryStatePlugin(profile, pid, filter);
							}
						}
				}
			}
		}
	}

	private void queryStatePlugin(final Profile profile, final int pid, final CodeFilter filter) {

		final String label = ConnectivityEvents.getLabel(filter.getCode());

		final Bundle extras = getVariableExtras(profile, filter.getBundle(0), label);

		queryPluginState(pid, filter, label, extras);
	}

	private Bundle getVariableExtras(final Profile profile,
									 final BundleHolder vars,
									 final String label) {
		Bundle extras = null;

		// With no variables set this returns null, and no extras are added to the plugin intent.
		if (vars.isSet()) {

			vars.prepare();

			Bundle intentVars = BundleBuilder.build(profileManager, this, profile, null, "getVariableExtrasFromBundle");
			extras = vars.getExtras(this, label, intentVars);
		}
		return extras;
	}

	private void queryEventPlugins(int eventCode, Bundle eventBundle) {

		if (eventCode == -1)
			Logger.warn("M", "queryPluginsWithEventCode: ignoring null code");
		else if (!ActionUtil.isPlugin(eventCode))
			Logger.warn("M", "queryPluginsWithEventCode: ignoring none-plugin code: " + eventCode);
		else {

			if (hasTriggerMapping(eventCode)) {
				Logger.debug("M", "queryPluginsWithEventCode: " + eventCode + " / " +
						PluginHelper.getName(PluginHelper.PluginType.Event, eventCode));

				List<Integer> profKeys = profileIdsByType.get(eventCode);
				if (profKeys != null) {
					for (int pid : profKeys) {
						Profile profile = profileManager.getProfile(pid);
						if (profile == null) {
							Logger.error("M", "qpwec: null profile, ID " + pid);
							continue;
						}

						// The context at index 7 is cast to Action, and only profiles whose event
						// code matches are queried.
						Action eventContext = (Action) profile.getContext(7);
						if (eventContext == null) {
							Logger.error("M", "qpwec: null event context");
							continue;
						}
						if (eventContext.getCode() != eventCode) {
							continue;
						}

						if (!profile.isEnabled()) {
							Logger.debug("M", "qpwec: " + profile.getName() + ": profile not enabled");
							continue;
						}

						// A profile that is cooling down is not queried at all, so its plugin is
						// never asked.
						if (isCoolingDown(profile)) {
							Logger.debug("M", "qpwec: " + profile.getName() + ": cooling down");
							continue;
						}

						// The event context is one of the profile's contexts, so every other
						// context must already be active. With 3 contexts, at least 2 must be
						// active.
						if (profile.getActiveContextCount() < (profile.getContextCount() - 1)) {
							Logger.debug("M", "qpwec: " + profile.getName() + ": other contexts not all active");
							continue;
						}

						Logger.debug("M", "qpwec: pid " + pid);
						String label = ActionUtil.getLabel(eventContext.getCode());
						queryPluginEvent(pid, eventContext, label, getVariableExtras(profile, eventContext.getBundle(0), label), eventBundle);
					}
				} else
					Logger.warn("M", "queryPluginsWithEventCode: ignoring no profile ids in code: " + eventCode);
			} else
				Logger.debug("M", "qpwec: no events with code " + eventCode + ", hope plugin shuts down soon...");
		}
	}

	private void queryAllStatePlugins() {
		for(int code: connectivityEvents.keySet()) {
			if (ConnectivityEvents.isPluginCode(code)) {
				Logger.debug("M", "queryAllStatePlugins: " +
						code + " / " + PluginHelper.getName(PluginHelper.PluginType.Condition, code));
				queryStatePlugins(code);
			}
		}
	}

	private void queryAllEventPlugins() {
		for(int code: profileIdsByType.keySet()) {
			if (ActionUtil.isPlugin(code)) {
				Logger.debug("M", "queryAllEventPlugins: " +
						code + " / " + PluginHelper.getName(PluginHelper.PluginType.Event, code));
				// A full sweep queries event plugins with no pass-through bundle.
				queryEventPlugins(code, (Bundle)null);
			}
		}
	}

	/**
	 * Only profiles present in both the old and the current data have their state copied.
	 */
	private void restoreProfiles(AppData data) {
		for(int id: data.getProfileIds())
			if(profileManager.hasProfile(id)) {
				Profile old = data.getProfile(id);
				Profile current = profileManager.getProfile(id);
				current.copyStateFrom(old);
			}
	}

	private void takeOverActivation(AppData data) {

		for(int code: connectivityEvents.keySet()) {
			if(!ConnectivityEvents.isPluginCode(code))
				continue;

			for(int pid: connectivityEvents.get(code)) {
				if(data.hasProfile(pid)) {

					Profile oldProf = data.getProfile(pid);
					Profile curProf = profileManager.getProfile(pid);

					// State is carried over only when the profile's key is unchanged; a key
					// mismatch means the old data does not apply.
					if(curProf.getKey() != oldProf.getKey())
						continue;

					for(int s_ = 4; s_ <= 6; s_++) {
						if(curProf.hasContext(s_) && oldProf.hasContext(s_)) {

							CodeFilter oldFilter = (CodeFilter)oldProf.getContext(s_);
							CodeFilter curFilter = (CodeFilter)curProf.getContext(s_);

							int oldCode = oldFilter.getCode();
							int curCode = curFilter.getCode();

							// Filter data is copied whenever the plugin code is the same, but
							// activation is copied only when both the old and new profiles are
							// enabled.
							if(
								ConnectivityEvents.isPluginCode(curCode) &&
								(oldCode == curCode)) {
								curFilter.copyDataFrom(oldFilter);
								if(curProf.isEnabled() && oldProf.isEnabled()) {
									// copy activation
									curFilter.setActive(oldFilter.isActive());
									curFilter.copyActivationFrom(oldFilter);
									Logger.debug("M", "profile " + curProf.getName() + "/stype " + s_ +
											": take over " + oldFilter.isActive() +
											" activation from old data");
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * extras must be non-null here; only the first matching action adds an event.
	 */
	private void addExtrasEvent(String action, Bundle extras, List<Action> eventContexts) {

		for (int i = 0; i < ExternalIntents.ExtraEvents.ACTIONS.length; i++) {
			if (action.equals(ExternalIntents.ExtraEvents.ACTIONS[i])) {
				Action eventContext = new Action(447);
				eventContext.setInt(0, i);

				String intKey = ExternalIntents.ExtraEvents.INT_EXTRAS[i];
				if (extras.containsKey(intKey)) {
					eventContext.setInt(1, extras.getInt(intKey));
				} else {
					Logger.warn("M", action + ": no extra: " + intKey);
				}

				String listName = ExternalIntents.ExtraEvents.LIST_EXTRAS[i];
				if (listName != null && extras.containsKey(listName)) {
					ArrayList<String> flagList = extras.getStringArrayList(listName);
					if (AndroidUtil.isEmpty(flagList)) {
						Logger.warn("M", action + ": no extra " + listName);
					} else {
						StringBuilder sb = new StringBuilder();
						// Flags are joined one per line: ["a","b"] becomes "a\nb".
						for(String flag: flagList) {
							if(sb.length() > 0)
								sb.append("\n");
							sb.append(flag);
						}
						eventContext.setString(2, sb.toString());
					}
				}

				eventContexts.add(eventContext);
				break;
			}
		}
	}

	private void addAlarmClockEvent(String action, Bundle extras, List<Action> eventContexts) {
		for (int i = 0; i < ExternalIntents.ClockAlarms.ACTIONS.length; i++) {
			if (action.equals(ExternalIntents.ClockAlarms.ACTIONS[i])) {
				Action eventContext = new Action(428);
				eventContext.setInt(0, i);
				// The alarm name defaults to an empty string when the extra is absent.
				String alarmName = extras.containsKey("org.kaloersoftware.kaloerclock.intents.EXTRA_ALARM_NAME") ?
						extras.getString("org.kaloersoftware.kaloerclock.intents.EXTRA_ALARM_NAME") : "";
				eventContext.setString(1, alarmName);
				eventContexts.add(eventContext);
				break;
			}
		}
	}

	private void addGentleAlarmEvent(String action, Bundle extras, List<Action> eventContexts) {

		try {
			for (int i = 0; i < ExternalIntents.GentleAlarm.ACTIONS.length; i++) {
				if (action.equals(ExternalIntents.GentleAlarm.ACTIONS[i])) {
					if (extras == null) {
						Logger.error("M", action + ": no extras");
						break;
					}
					Action eventContext = new Action(446);

					eventContext.setInt(0, i);
					eventContext.setString(1, extras.containsKey("name") ?
							extras.getString("name") : "");
					eventContext.setString(2, extras.containsKey("message") ?
							extras.getString("message") : "");
					eventContext.setString(3, extras.containsKey("profile") ?
							extras.getString("profile") : "");

					int atIndex = 0;

					if (extras.containsKey("type")) {
						atIndex = AndroidUtil.indexOf(extras.getString("type"), ExternalIntents.GentleAlarm.TYPES);
						// An unrecognised type falls back to index 0 rather than dropping the
						// event.
						if (atIndex == -1) {
							Logger.warn("M", action + ": unknown alarm type: " + atIndex);
							atIndex = 0;
						}
					} else {
						Logger.warn("M", "action: no type specified");
					}
					eventContext.setInt(4, atIndex);

					eventContexts.add(eventContext);
					break;
				}
			}
		} catch (Exception e) {
			Logger.debug("M", "GentleAlarm", e);
		}
	}

	private void addPhoneEvent(final String action, final Bundle extras, final List<Action> eventContexts) {

		// A ringing call records its caller for the call state and fires the ringing event; the
		// end of the call clears the call state. Off hook keeps it.
		if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
			String callState = extras.getString(TelephonyManager.EXTRA_STATE);
			if (TelephonyManager.EXTRA_STATE_RINGING.equals(callState))
				eventContexts.add(onPhoneRinging(extras.getString(TelephonyManager.EXTRA_INCOMING_NUMBER)));
			else if (TelephonyManager.EXTRA_STATE_IDLE.equals(callState)) {
				recordState(30, "", false);
				recordState(20, "", true);
			}
		}

		// One action can match both the ringing and the done lists; each list adds at most one
		// event.
		for(String ringingAction: ExternalIntents.Alarms.Clock.ALERT_ACTIONS) {

			if (action.equals(ringingAction)) {
				Action event = buildAlarmEvent(extras);
				eventContexts.add(event);
				break;
			}
		}

		for(String missedAction: ExternalIntents.Alarms.Clock.DONE_ACTIONS) {
			if (action.equals(missedAction)) {
				eventContexts.add(new Action(306));
				break;
			}
		}

	}

	public Action onPhoneRinging(String number) {

		// Both a mapped null and a null that is not mapped end up as "0" below, since
		// TextUtils.isEmpty treats null as empty. Only the log line differs.
		if(number == null && PhoneUtil.shouldMapNullNumber()) {
			number = "0";
		}

		Logger.debug("M", "Phone ringing with number " + number);

		// hidden or unknown callers are stored as "0"
		if (TextUtils.isEmpty(number)) {
			number = "0";
		} else {
			String numLower = number.toLowerCase();
			// These three caller texts are matched case-insensitively and stored like a hidden
			// number.
			if (numLower.equals("private number") ||
					numLower.equals("absent number") ||
					numLower.equals("unknown number")) {
				number = "0";
			}
		}

		Calendar c = CalendarSource.now();

		// The number, time and date variables are set before the event fires, so the triggered
		// event sees this call's values.
		VariableUtil.setVar(this, 10, number);
		VariableUtil.setVar(this, 8, CalendarSource.formatTime(this, c));
		VariableUtil.setVar(this, 11, CalendarSource.formatDate(c));

		// No contact lookup is done for hidden callers. Variable 9 falls back to the number when
		// the name is null or empty.
		String name = number.equals("0") ? null: ContactHelper.lookupField(this, number, "display_name");
		VariableUtil.setVar(this, 9, !TextUtils.isEmpty(name) ? name : number);

		recordState(20, number, true);
		Action action = new Action(6);
		action.setString(0, number);
		return action;
	}

	private void addMatchingEvent(String in, String[] matches, int eventType,
			List<Action> events) {
		for (int i = 0; i < matches.length; i++) {
			if (in.equals(matches[i])) {
				Action aContext = new Action(eventType);
				aContext.setInt(0, i);
				events.add(aContext);
				break;
			}
		}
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
    private void handleEmailReceived(String action, Bundle extras, List<Action> events) {
        String prefix = IntentUtil.getExtraPrefix(action);
        Logger.info("M", "handleEmailReceived: " + action + " -> " + prefix);
        Action event = new Action(425);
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

    /** Whether battery broadcasts are registered, which report the power source themselves. */
    private boolean isBatteryMonitored(Context context) {
        return registeredActions != null && registeredActions.contains(Intent.ACTION_BATTERY_CHANGED);
    }

    /** With the screen feature, the monitors follow the screen's new state. */
    private void refreshScreenMonitors(String from) {
        Logger.debug("M", "refresh screen monitors: " + from);
        updateAllMonitors();
    }

    private void refreshScreenSensors(String from) {
        setupSensors();
    }

    /** The screen came on: the user-absent checks and their wake lock stop. */
    private void refreshWakeMonitors(String from) {
        stopUserAbsentUpdates();
    }

    private void handlePowerSource(boolean plugged) {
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
        VariableUtil.notifyChanged(this, 20);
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
    private boolean checkVariableChanged(String change) {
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
    private Action createSmsEvent(int callType, String number, String detail, int simSlot, String extraDetail) {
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
            contactName = ContactHelper.lookupField(this, number, "display_name");
        }
        VariableUtil.setVar(this, 80, TextUtils.isEmpty(contactName) ? number : contactName);
        String simName = new SimNames(this).getName(simSlot);
        Action event = new Action(7);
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
    private String getLookupValue(int code, int index) {
        return cachedLists[code][index];
    }

    private String[] getLookupRow(int code) {
        return cachedLists[code];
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
            AndroidUtil.flashErrorRes(this, R.string.err_no_sensor_manager, new Object[0]);
        }
        return sensorManager != null;
    }

    /**
     * True when monitor 3, 1, 2 or 20 is enabled or checks are pending. Otherwise monitors 4 or 6
     * still require the alarm to refresh the time alarm, but only when forRefresh is false.
     */
    private boolean needUserAbsentAlarm(boolean forRefresh) {
        if (!monitorEnabled[3] && !monitorEnabled[1] && !monitorEnabled[2] && !monitorEnabled[20]
                && !hasAbsentFlag()) {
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
                            AlarmHelper.getAlarmMode(this, checkPermission(this)), "M/refreshTime/" + source);
                }
            }
        }
    }

    /**
     * The repeating flag is ignored. The alarm is cancelled first because startUserAbsentAlarm
     * only arms a new one while userAbsentIntent is null.
     */
    private void handleUserAbsentAlarm(boolean repeating) {
        synchronized (lock) {
            Logger.info("M", "handleUserAbsentAlarm: ignore repeating flag");
            Logger.info("M", "handleUserAbsentAlarm: cancel non-repeating alarm to clear alarm data");
            cancelUserAbsentAlarm();
            disableAllMonitors("userAbsentUpdate");
            if (needUserAbsentAlarm(true) && VariableUtil.isEnabled(this)) {
                if (monitorEnabled[5]) {
                    checkNewApp();
                }
                checkAllStates(true, new int[]{170, 5, 3, 120, 107, 7, 4});
                updateAllMonitors();
                if (hasAbsentFlag()) {
                    startUserAbsentCellCheck();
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
                    stopWifiScan(true);
                }
                if (networkRequestCount != 0) {
                    stopBtScan(true);
                }
                // When a scan cannot be started, the state is checked at once instead of waiting
                // for results.
                if (monitorEnabled[3] && !startWifiScan(isSensorEnabled(0))) {
                    checkState(170, true);
                }
                if (monitorEnabled[20] && !startBtScan()) {
                    checkState(4, true);
                }
                // If neither check needs the alarm, updates stop. The following
                // startUserAbsentAlarm re-checks with forRefresh false and so arms nothing in
                // that case.
                if (needUserAbsentAlarm(true)) {
                    if (isAnyLocationWanted() && !setUserAbsentWakelock(true)) {
                        Logger.warn("M", "couldn't acquire wakelock, stop user-absent checks for this time");
                        startUserAbsentMonitors();
                    }
                } else if (!needUserAbsentAlarm(false)) {
                    stopUserAbsentUpdates();
                }
                startUserAbsentAlarm();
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
                long checkPeriodMs = MonitorService.this.getLocationPollInterval();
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
    private void startUserAbsentAlarm() {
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
                        long checkPeriod = getLocationPollInterval();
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
                for (int j = 4; j < 4 + profile.getCount(); j++) {
                    queryStatePlugin(profile, profile.getId(), (CodeFilter) profile.getFilter(j));
                }
                notifyProfileChange(profile, more, "queryState");
            }
        }
    }

    public void addListener (StateListener listener) {
        // The list itself is the lock. Code that iterates it must hold the same lock.
        synchronized (cellListeners) {
            cellListeners.add(listener);
        }
    }

    public boolean matchesTrigger(Intent intent) {
        // profileIdsByType and profileManager must be set before this is called. Only profiles
        // under type 599 are tried.
        if (intent != null && profileIdsByType.containsKey(599)) {
            List<Integer> profileIds = profileIdsByType.get(599);
            for (int pid : profileIds) {
                Profile p = profileManager.getProfile(pid);
                boolean matched = false;

                Action a = (Action) p.getComponent(7);
                if (p.isEnabled()) {
                    int result = createUserFilter(p, a).match(getContentResolver(), intent, false, "M");

                    switch (result) {
                        // Negative results -1 to -4 are the no-match outcomes. Any other result
                        // counts as a match, and the method returns on the first matching profile.
                        case -4:
                        case -3:
                        case -2:
                        case -1:
                            break;
                        default:
                            matched = true;
                            break;
                    }
                }

                if (matched) return true;
            }
        }

        return false;
    }

    // the replacing extra may be stored either as a boolean or as an int
    private boolean isReplacing(Bundle bundle) {
        boolean hasKey = bundle.containsKey("android.intent.extra.REPLACING");
        boolean replacing = false;
        if (hasKey) {
            Object value = bundle.get("android.intent.extra.REPLACING");
            // getClass never returns the primitive boolean.class, so the Boolean test is the one
            // that decides. Any non-Boolean value is read with getInt, and only a nonzero int
            // gives true.
            if (value.getClass() != boolean.class && value.getClass() != Boolean.class) {
                if (bundle.getInt("android.intent.extra.REPLACING", 0) != 0) {
                    replacing = true;
                }
            } else {
                replacing = bundle.getBoolean("android.intent.extra.REPLACING");
            }
        }
        return replacing;
    }

    private static void noOpAction() throws Exception {}

    private static void noOpCallback() throws Exception {}
}
