package net.ixletro.android.taskerm;

import android.app.Activity;
import android.app.UiModeManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbManager;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;

import c.a.l_2;
import com.fenvolia.taskerm.helper.HelperExecuteService;
import com.fenvolia.taskerm.helper.HelperMonitorService;
import com.fenvolia.taskerm.util.FileModifiedEvent;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.TimeUnit;

public class MonitorService extends MyService {
    private static float lastFloatValue;
    private static final Object lock2 = new Object();
    // monitors that may be stopped while the screen is off
    private static final int[] eventCodes = new int[]{
            22, 0, 15, 12, 13, 16, 19, 24, 21, 17
    };
    private static final String[] whenOffPrefKeys = new String[]{
            "stepsWhenOff", "accelWhenOff", "accelWhenOff", "proxWhenOff", "lightWhenOff",
            "pressureWhenOff", "tempWhenOff",
            "heartWhenOff", "humidityWhenOff", "magnetWhenOff"
    };
    private static final int[] sensorKinds = new int[]{
            2, 1, 1, 1, 1, 1, 2, 2, 2, 2
    };
    // mount count per mount point
    private static Map<String, Integer> eventIdByName = new HashMap<>();
    private static String cachedAppName = "";
    private static boolean debugFlag = false;
    private static volatile String cachedState = null;
    private static volatile int currentTaskId = -1;
    private static Map<Integer, Location> lastLocations = new ConcurrentHashMap<Integer, Location>();
    private static volatile long lastEventTime = 0;
    private static String[][] cachedLists = new String[51][];
    private static String lastAmpTitle = null;
    private static String lastTrackTitle = null;
    private static boolean btReady = false;
    private static Map<Integer, Long> lastEventTimes = new ConcurrentHashMap<Integer, Long>();
    public ProfileManager profileManager = null;
    public Map<Integer, List<Integer>> profileIdsByType;
    public HelperMonitorService helper = new HelperMonitorService(this);
    private final boolean[] monitorEnabled = new boolean[monitorCount];
    private boolean btActive = false, btScanActive = false;
    private int gpsRequestCount = 0;
    private Set<Integer> activeIds = null;
    private Object alarmLock2 = new Object();
    private Map<Integer, AppContext> appContexts;
    private com.fenvolia.taskerm.util.ProfileSet activeMonitors2;
    private SharedPreferences prefs;
    public ConcurrentLinkedDeque<Intent> intentQueue;
    private boolean volumeUpdatePending = false;

    /**
     * Holds the service weakly so a pending message doesn't keep it alive. If the service is gone,
     * the NullPointerException is caught and logged.
     */
    private static class CallLogHandler extends Handler {
        WeakReference<MonitorService> serviceRef;

        CallLogHandler(MonitorService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message message) {
            MonitorService service = serviceRef.get();
            try {
                service.refreshCallLog(true);
                service.refreshMissedCalls(true);
                ObserverStats.record(service.getApplicationContext(), "CallLogObserver");
            } catch (NullPointerException e) {
                Logger.debug("M", "callLogObserver", e);
            }
        }
    }

    /**
     * Unlike the other handlers, this one checks for a collected service instead of relying on a
     * caught exception.
     */
    private static class MessageHandler extends Handler {
        WeakReference<MonitorService> serviceRef;

        MessageHandler(MonitorService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message message) {
            MonitorService service = serviceRef.get();
            if (service != null) {
                service.handleMessageCode(message.what);
            }
        }
    }

    private static class CalendarHandler extends Handler {
        WeakReference<MonitorService> serviceRef;
        int calendarType;

        CalendarHandler(MonitorService service, int calendarType) {
            serviceRef = new WeakReference<>(service);
            this.calendarType = calendarType;
        }

        @Override
        public void handleMessage(Message message) {
            MonitorService service = serviceRef.get();
            try {
                Logger.debug("M", "received calendar observer update: " + CalendarObservers.describe(calendarType));
                service.onCalendarChanged(calendarType);
                ObserverStats.record(service.getApplicationContext(), CalendarObservers.observerName(calendarType));
            } catch (NullPointerException e) {
                Logger.debug("M", "calobserver", e);
            }
        }
    }

    /**
     * Listeners receive both int-valued and boolean-valued state changes through separate
     * overloads.
     */
    public interface StateListener {
        void onStateChange(int code, int value, boolean first, boolean second);

        void onStateChange(int code, boolean value, boolean first, boolean second);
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

            parseTaskerEvents(action, extras, actions);
            parsePluginEvents(action, extras, actions);
            parseAppEvents(action, extras, actions);
            parseIntentEvents(action, IntentSpecs.NotificationIntents.actions, 426, actions);
            parseIntentEvents(action, IntentSpecs.UserIntents.actions, 444, actions);
            parseIntentEvents(action, IntentSpecs.OwnIntents.actions, 427, actions);
            parseLegacyEvents(action, extras, actions);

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
                setState(34, true, true);
            } else if (action.equals(Intent.ACTION_DREAMING_STOPPED)) {
                setState(34, false, true);
            } else if (action.equals("com.samsung.pen.INSERT")) {
                handlePen(extras, true);
            } else if (action.equals("com.sec.android.intent.action.AIR_BUTTON")) {
                handleAirButton(extras, true);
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
                setState(42,
                        Users.currentUserId(this), true);
            } else if (action.equals(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED)) {
                checkDeviceIdle(true);
            } else if (action.equals(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED)) {
                checkPowerSave(true);
            } else if (action.equals(Intent.ACTION_USER_BACKGROUND)) {
                setState(42, -1, true);
            } else if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                String number = extras.getString(Intent.EXTRA_PHONE_NUMBER);
                // An empty or missing number is stored as "x" rather than left empty.
                setState(30,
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
                        checkNfc(true);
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
                if (fullscreen && isMonitored(7)) {
                    String className = extras.getString("cls");
                    String packageName = extras.getString("pkg");
                    Logger.debug("M", "new window class: " + className + " / " + packageName);
                    if (!"com.android.systemui".equals(packageName)
                            && !com.fenvolia.taskerm.util.ContextChecks.isAppDetectionPaused(this)) {
                        setForegroundPackage(packageName, "parseSystemEvent");
                        if (needsAppCheck(packageName)) {
                            // A foreground app that needs checking triggers re-evaluation of every
                            // app context.
                            checkAppContexts(appContexts.keySet(), null, "systemEvent");
                        }
                    }
                }
                String[] strings = extras.getStringArray("strgns");
                boolean hasNoStrings = Utils.isEmpty((Object[]) strings);
                // Unlike most events here, 463 is only built when some profile uses it.
                if (hasEventProfile(463)) {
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
                parseMappedEvents(action, extras, actions);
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
                parseVariableEvent(action, extras, actions, "parseSystemEvent");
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
                                            Logger.exception("M", "dataSMSReceived", e);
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
                    onBluetoothDeviceChange(this, btd, conn, action, false);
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
                    onBluetoothDeviceChange(this, btd, isConnected.booleanValue(), action, true);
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
                checkConnectivity(true);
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
                    helper.runInBackground(() -> handlePowerConnected(connect, disconnect));
                }
                checkPowerState(null, true, connect, disconnect);
            } else if (action
                    .equals(Intent.ACTION_BATTERY_CHANGED)) {

                int levelVal = getBatteryLevel(extras, true);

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
                            helper.subscribe(l_2.a(1L, TimeUnit.SECONDS).b(helper.backgroundScheduler()).a(helper.backgroundScheduler()), delay -> service.recheckPackageItems(conditionsToCheck, packageName, eventsToCheck, delay));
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

                com.fenvolia.taskerm.rx.RxEvents.post(new HelperExecuteService.SmsSentResult(result));

                // For example, "tel:123" gives "123"; only the first occurrence is removed.
                event.setString(0, logInfo.replaceFirst("tel:", ""));

                actions.add(event);
            } else if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                handleHeadsetPlug(extras, true);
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
                checkUsb(true, 0L);
            } else if (action
                    .equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
                checkUsb(true, 1000L);
            } else if (action
                    .equals(UsbManager.ACTION_USB_ACCESSORY_ATTACHED)) {
                checkUsb(true, 0L);
            } else if (action
                    .equals(UsbManager.ACTION_USB_ACCESSORY_DETACHED)) {
                checkUsb(true, 1000L);
            } else if (action.equals("android.intent.action.UMS_CONNECTED")) {
                debugFlag = true;
                checkUsb(true, 0L);
            } else if (action
                    .equals("android.intent.action.UMS_DISCONNECTED")) {
                debugFlag = false;
                checkUsb(true, 1000L);
            } else if (IntentSpecs.LegacyIntents.mode.equals("idt")) {
                if (action
                        .equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
                    // A missing state extra is treated as off.
                    if (extras.containsKey("state")) {
                        setState(5, extras
                                .getBoolean("state", false), true);
                    } else {
                        Logger.debug("M", "airplane mode intent without state, assume 0");
                        setState(5, false, true);
                    }
                    StateVariables.sendSetBroadcast(this, 0);
                } else if (action.equals("android.intent.action.HDMI_PLUGGED")) {
                    if (extras.containsKey("state")) {
                        setState(37, extras
                                .getBoolean("state", false), true);
                    } else {
                        Logger.debug("M",
                                "HDMI plugged intent without state, assume false");
                        setState(37, false, true);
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
                    checkConfiguration(true);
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
                    if (sdkState == BluetoothAdapter.STATE_OFF && needsBluetoothCheck(-1)) {
                        updateStatus(3, true);
                    }
                    if (activeIds.contains(3))
                        StateVariables.sendSetBroadcast(this, 3);
                    // State 32 is tracked only when state 2 is wanted.
                    if (isStateWanted(2)) {
                        setState(32,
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

                        updateKeyguard(false);
                        setState(27, false, true);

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
                                if (getWhenOffMode(whenOffPrefKeys[i], sensorKinds[i], charging) == 0) {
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
                        setState(27, true, true);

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
                            updateKeyguard(true);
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
                    updateKeyguard(true);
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
                    saveProfiles(profileManager, activeMonitors2, true, true);

                    shutdownCleanup();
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
}
