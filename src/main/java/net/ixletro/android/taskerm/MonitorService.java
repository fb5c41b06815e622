package net.ixletro.android.taskerm;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.fenvolia.taskerm.helper.HelperMonitorService;
import com.fenvolia.taskerm.rx.BackgroundRunner;
import com.fenvolia.taskerm.util.ForegroundHelper;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;

public class MonitorService extends MyService {

	/**
	 * Holds the service weakly so queued messages do not keep a destroyed service alive. Once it
	 * is collected, get() returns null and the resulting NullPointerException is caught and
	 * logged.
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
				service.checkCallLog(true);
				service.recordOutgoingCall(true);
				CalendarReceiverUtil.release(service.getApplicationContext(), "CallLogObserver");
			} catch (NullPointerException e) {
				Logger.debug("M", "callLogObserver", e);
			}
		}
	}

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

	/**
	 * Two overloads carry either an int or a boolean state value.
	 */
	public interface StateListener {
		void onStateChanged(int code, int value, boolean active, boolean notify);

		void onStateChanged(int code, boolean value, boolean active, boolean notify);
	}

	private static long locationStartTime;
	private static long locationEndTime;
	private static long lastWifiCheckTime;
	private static long lastWifiResultTime;
	private static float lastSensorX;
	private static float lastSensorY;
	private static float lastSensorZ;
	private static float lastSensorMagnitude;
	private static com.fenvolia.taskerm.notification.StatusNotification stoppedNotification;
	private static com.fenvolia.taskerm.notification.StatusNotification runningNotification;
	private static final Object staticLock = new Object();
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
	 */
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
	private static Map<String, Integer> appNameCodes = new HashMap<>();
	private static String cachedAppName = "";
	private static long lastAlarmTime = -1L;
	private static boolean debugFlag = false;
	/**
	 * -1 means no event has been recorded yet; getLastEventType returns this value.
	 */
	private static volatile int lastEventTime3 = -1;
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
	private static Map<String, Long> lastSeenTimes = new HashMap<>();
	private static volatile Boolean btDisabledByApp = false;
	private static Map<String, MonitorItem> allMonitors = new ConcurrentHashMap<>();
	private static Map<String, MonitorItem> activeMonitors = new HashMap<>();
	/**
	 * Sized to match the 51 entries of eventIntervals; keep both lengths equal.
	 */
	private static String[][] cachedLists = new String[51][];
	private static String lastAmpTitle = null;
	private static String lastAmpText = null;
	private static boolean btReady = false;
	private static Map<Integer, Long> lastEventTimes = new ConcurrentHashMap<>();
	private static final LinkedList<Integer> eventIdQueue = new LinkedList<>();
	private static boolean overrideValue = true;
	private static boolean secondaryOverrideValue = true;
	private static boolean useOverride = false;
	private int gpsFixCount;
	private int netFixCount;
	private long wifiScanStart;
	private long wifiScanEnd;
	private long btScanStart;
	private long btScanEnd;
	private Handler timerHandler;
	private List<String> runningApps;
	private List<String> runningServices;
	private List<String> recentApps;
	private long lastAppCheckTime;
	private long lastLocationTime;
	public Map<Integer, List<Integer>> eventProfiles;
	private Map<Integer, ProfileTimer> profileTimers;
	private Map<Integer, ProfileAlarm> profileAlarms;
	private Map<Integer, ProfileChecker> profileCheckers;
	private Map<Integer, ProfileWatcher> profileWatchers;
	private List<ObserverEntry> observerEntries;
	private com.fenvolia.taskerm.util.StateSnapshot stateSnapshot;
	private HashMap<Integer, List<EventFilter>> eventFilters;
	private List<ReceiverDynamic> dynamicReceivers;
	private Set<String> registeredActions;
	private c.a.b_2 pendingTask;
	private long lastSensorCheckTime;
	private Resources resources;
	private SharedPreferences prefs;
	private long wakeTime;
	private long userAbsentTime;
	private Set<Integer> monitoredProfileIds;
	private Map<Integer, StateTracker> stateTrackers;
	private Map<Integer, EventTracker> eventTrackers;
	public Map<Integer, List<Integer>> stateProfiles;
	public List<ReceiverDynamicUser> userReceivers;
	public ConcurrentLinkedDeque<Intent> eventQueue;
	private final boolean[] monitorActive = new boolean[monitorCount];
	private final boolean[] monitorWanted = new boolean[monitorCount];
	private List<StateListener> stateListeners = new ArrayList<>();
	private String lastAppPackage = null;
	private long lastCallLogCheck = -2L;
	private long lastSmsCheck = -2L;
	private String lastAppName = "";
	private String lastActivityName = "";
	private Set<ComponentName> accessibilityServices = null;
	private Location lastLocation = null;
	private int locationFixCount = 0;
	private long lastShakeTime = 0L;
	private long lastClipTime = 0L;
	private ClipboardManager.OnPrimaryClipChangedListener clipListener = null;
	private ContentObserverHolder smsObserver = null;
	private ContentObserverHolder callLogObserver = null;
	private Object telephonyCallback = null;
	private PhoneStateListenerCommon phoneStateListener = null;
	private boolean phoneListenerRegistered = false;
	private PendingIntent locationIntent = null;
	private boolean gpsActive = false;
	private boolean netActive = false;
	private boolean wifiScanning = false;
	private BroadcastReceiver wifiScanReceiver = null;
	private int wifiScanCount = 0;
	private WifiManager.WifiLock wifiLock = null;
	private int wifiRetries = 0;
	private Map<String, Object> settingsValues = null;
	private int btScanCount = 0;
	private BroadcastReceiver btScanReceiver = null;
	private Handler btHandler = null;
	private int btProfileCount = 0;
	private BluetoothProfile.ServiceListener btProfileListener = null;
	private int[] btProfileTypes = {5, 1, 2, 3, 20};
	/**
	 * Indexed by position in flagNames.
	 */
	private boolean[] neededFlags = new boolean[flagNames.length];
	private TimerSlot[] timers = new TimerSlot[TimerSlot.count()];
	private SensorEventListener[] sensorListeners = new SensorEventListener[10];
	private Sensor[] sensors = new Sensor[10];
	private long lastSensorEventTime = -1L;
	private Handler sensorHandler = null;
	private SensorManager sensorManager = null;
	private ActivityManager activityManager = null;
	private AlarmManager alarmManager = null;
	private ContentResolver contentResolver = null;
	private LocationManager locationManager = null;
	private WifiManager wifiManager = null;
	public TaskerData data = null;
	private Set<Integer> pendingProfileIds = null;
	private PendingIntent alarmIntent = null;
	private long alarmTime = 0L;
	private Object alarmLock = new Object();
	private PendingIntent wakeIntent = null;
	private PendingIntent[] timerIntents = new PendingIntent[TimerSlot.count()];
	private Object timerLock = new Object();
	private long[] timerTimes = new long[TimerSlot.count()];
	private PendingIntent userAbsentIntent = null;
	private Object userAbsentLock = new Object();
	private Map<Integer, Condition> conditions = null;
	private final Object conditionsLock = new Object();
	private Map<Integer, Integer> conditionCounts = null;
	private boolean restartPending = false;
	private long lastScreenOnTime = 0L;
	private long lastScreenOffTime = 0L;
	private long lastUnlockTime = 0L;
	private long lastIdleTime = 0L;
	private long lastActiveTime = 0L;
	private com.fenvolia.taskerm.securesettings.SecureSettingsObserver secureSettingsObserver = new com.fenvolia.taskerm.securesettings.SecureSettingsObserver(this);
	private com.fenvolia.taskerm.securesettings.AccessibilityServicesObserver accessibilityObserver = new com.fenvolia.taskerm.securesettings.AccessibilityServicesObserver(this);
	public HelperMonitorService helper = new HelperMonitorService(this);
	private final Object pendingTaskLock = new Object();
	private final Object notificationLock = new Object();

	// rounds down to a multiple of 1001
	public static final int roundToBlock(int value) {
		// Integer division truncates toward zero, so 2503 gives 2002 and -1500 gives -1001.
		return value / 1001 * 1001;
	}

	private void stopWithNotification() {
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
	 * Adapts a Runnable to the callback shape the subscription expects by returning d.s.a after
	 * running it.
	 */
	private static d.s runForUnit(Runnable runnable) {
		runnable.run();
		return d.s.a;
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
			HelperMonitorService.showStoppedNotification(context).a(() -> resetWakeLockState(), e -> logRestartNotificationError(e));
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
	
	public static c.a.b_2 startServiceRx(Context context, Intent intent) {
		return BackgroundRunner.run(com.fenvolia.taskerm.util.ContextUtil.of(context).schedulers().background(), ()->lockAndStartService(context, intent)).a(e->logStartError(e)).e();
	}

	private static void lockAndStartService(Context context, Intent intent) {
		boolean ok = true;
		if (! isEnabled(context)) {
			HelperMonitorService.showStoppedNotification(context).a(() -> clearWakeLockState(), e-> logEventNotificationError(e));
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
					ForegroundHelper.startService(context, intent, com.fenvolia.taskerm.util.ContextUtil.startOptions(context), true, true);
				} catch (Exception e) {
					Logger.debug("M", "On start service", e);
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
	private boolean applyOverride(boolean value) {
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
				pairs.add(TimerSlot.formatTime((Long) key) + " " + cachedStrings.get((Long) key));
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

	public static int getLastEventType() {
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
			return TaskerData.fromContext(context).getProject(0).getSettings().getChannelId();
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
		synchronized(activeMonitors) {
			for (MonitorItem mi : activeMonitors.values()) {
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
		RunLog.add(this, prefs, RunLog.Type.Restart);
		stopMonitors(force);
		clearState(true, true);
		MonitorService service = this;
		// The timer handler is built on the main thread because a Handler made with no Looper
		// binds to the thread that creates it. Timer messages are therefore delivered on the main
		// thread.
		helper.runOnMainThread(() -> service.createTimerHandler());
		// The snapshot and the old data must be captured before loadData replaces data. The old
		// data is then used to clear its timers and receivers and to restore the snapshot.
		com.fenvolia.taskerm.util.StateSnapshot snapshot = this.stateSnapshot;
		TaskerData oldData = data;
		locationManager = null;
		// If loading fails, monitors stay stopped and state stays cleared; only afterRestart runs.
		if (loadData(false)) {
			clearTimers(oldData);
			clearReceivers(oldData);
			initMonitors();
			activateProfiles(oldData, data);
			restoreSnapshot(snapshot, oldData);
			refreshWifiEnableFlag();
			checkStates(false);
			applyState(data.getState(), snapshot, "restart");
		}
		afterRestart();
		Logger.trace("M", "restart end");
		Logger.debug("M", "RESTART DONE");
		com.fenvolia.taskerm.rx.EventBus.post(new com.fenvolia.taskerm.helper.EventMonitorRestarted());
	}

	private void createTimerHandler() {
		timerHandler = new ServiceHandler(this);
	}

	private void activateProfiles(TaskerData previous, TaskerData current) {
		for (Profile profile : current.getProfiles(-2)) {
			// Disabled profiles are skipped.
			if (!profile.isDisabled()) {
				activateProfile(profile);
			}
		}
	}

	// refreshes the flags, then keeps those values across applying them
	private void refreshWifiEnableFlag() {
		refreshFlags("setWifiEnableFlag");
		// Takes a copy, not a reference, so whatever applyFlags writes into neededFlags is
		// overwritten by the values from refreshFlags.
		boolean[] saved = Arrays.copyOf(neededFlags, neededFlags.length);
		applyFlags("setWifiEnableFlag");
		neededFlags = Arrays.copyOf(saved, saved.length);
	}
}
