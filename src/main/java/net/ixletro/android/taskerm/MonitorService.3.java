package net.ixletro.android.taskerm;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import com.fenvolia.taskerm.helper.HelperMonitorService;
import com.fenvolia.taskerm.util.BundleBuilder;
import com.fenvolia.taskerm.util.ErrorReporter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class MonitorService extends MyService {
    private static long lastTimestamp;
    // per sensor index: event code, "when off" preference key and sensor kind
    private static final int[] eventCodes = {22, 0, 15, 12, 13, 16, 19, 24, 21, 17};
    private static final String[] whenOffPrefKeys = {"stepsWhenOff", "accelWhenOff", "accelWhenOff", "proxWhenOff", "lightWhenOff",
            "pressureWhenOff", "tempWhenOff", "heartWhenOff", "humidityWhenOff", "magnetWhenOff"};
    private static final int[] sensorKinds = {2, 1, 1, 1, 1, 1, 2, 2, 2, 2};
    private static String lastText = "";
    private static volatile String currentText = null;
    private static volatile Map<Long, String> textByTime = new HashMap<>();
    private static Map<String, ScanResult> scanResults = new ConcurrentHashMap<>();
    private static Map<String, Long> timeByKey = new HashMap<>();
    private static boolean staticFlag = false;
    private static Map<Integer, Long> lastEventTimes = new ConcurrentHashMap<>();

    private final boolean[] monitorEnabled = new boolean[monitorCount];

    private long inboxBusyMillis = 0;
    private long lastEventTime2 = 0;

    private BroadcastReceiver broadcastReceiver = null;

    private int activeSensorCount = 0;

    private ContentResolver contentResolver = null;
    private WifiManager wifiManager = null;

    public AppData profileManager = null;

    private Set<Integer> activeIds = null;

    public Map<Integer, List<Integer>> profileIdsByType;
    private Resources appResources;
    private SharedPreferences prefs;

    private PendingIntent userAbsentIntent = null;

    public Map<Integer, List<Integer>> connectivityEvents;

    private Set<String> registeredActions;

    public ConcurrentLinkedDeque<Intent> intentQueue;
    public List<ReceiverDynamicUser> userReceivers;
    private Map<Integer, AlarmSpec> dayContexts;

    private Object lock = new Object();
    public HelperMonitorService helper = new HelperMonitorService(this);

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
                            Logger.logThrowable("M", "handleUserIntent throwable", t);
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
        Bundle vars = BundleBuilder.getVariables(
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
            filter.addDataScheme(type);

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

            c.a.b_2 task = submitInboxTask(startID);

            // wait up to 30 seconds for the inbox to be processed
            task.c(30L, TimeUnit.SECONDS).b();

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

    private c.a.b_2 submitInboxTask(final int startID) {
            return c.a.b_2.a(() -> processInboxBackground(startID));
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
     * Holds the service weakly so queued messages don't keep it alive. Messages that arrive after
     * it is collected are dropped.
     */
    private static class ServiceHandler extends Handler {
        WeakReference<MonitorService> serviceRef;
        ServiceHandler(MonitorService s) { serviceRef = new WeakReference<MonitorService>(s); }

        @Override
        public void handleMessage(Message msg) {
            MonitorService service = serviceRef.get();
            if (service != null)
                service.onTimerDing(msg.what);
        }
    }

    private static class CallLogHandler extends Handler {
        WeakReference<MonitorService> serviceRef;
        CallLogHandler(MonitorService s) { serviceRef = new WeakReference<MonitorService>(s); }

        /**
         * If the service has been collected, ms is null and the resulting NullPointerException is
         * caught and logged.
         */
        @Override
        public void handleMessage(Message msg) {
            MonitorService ms = serviceRef.get();
            try {
                ms.handleCallLogUpdate(true);
                ms.recordOutgoingCall(true);
                Context context = ms.getApplicationContext();
                CalendarReceiverUtil.releaseWakeLock(context, "CallLogObserver");
            } catch(NullPointerException npe) {
                Logger.debug("M", "callLogObserver", npe);
            }
        }
    }
}
