package net.ixletro.android.taskerm;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import com.fenvolia.taskerm.helper.HelperMonitorService;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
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

public class MonitorService extends MyService {
    private static long btEnableEndTime;
    private static float lightThreshold;
    private static final Object lock2 = new Object();
    private final static int[] sensorKinds = new int[] { 2, 1, 1, 1, 1, 1, 2, 2, 2, 2 };
    private static String cachedAppName = "";
    private static volatile String cachedState = null;
    private static String currentText = "";
    private static volatile Map<Long, String> cachedStrings = new HashMap<Long, String>();
    private static Map<Integer, Location> lastLocations = new ConcurrentHashMap<Integer, Location>();
    private static Map<String, LocationListener> locationListeners = new HashMap<String, LocationListener>();
    private static Map<String, BtDevice> appTimersCache = new HashMap<String, BtDevice>();
    private static String[][] stateStrings = new String[51][];
    private static String lastStateKey = null;
    private static String lastAmpTitle = null;
    private static Map<Integer, Long> lastEventTimes = new ConcurrentHashMap<Integer, Long>();
    private static boolean active = true;
    private static boolean hasPendingChange = false;

    private List<String> activeProfilesA, activeProfilesB, activeProfilesC;

    public Map<Integer, List<Integer>> profileIdsByType;
    private Map<Integer, AlarmSpec> dayContexts;
    private Map<Integer, LatLong> locationContexts;
    private Map<Integer, CalendarCondition> calendarProfiles;
    private Map<Integer, EventQueueEntry> accelerationMonitors;
    private List<FileWatcher> calendarObservers;
    private com.fenvolia.taskerm.util.ActiveProfiles activeMonitors2;
    private HashMap<Integer, List<CodeFilter>> codeFilters;
    private List<ReceiverDynamic> dynamicReceivers;
    private Set<String> registeredActions;
    private SharedPreferences prefs;
    private Set<Integer> activeCodes;
    private Map<Integer, AlarmHelper> timeContexts;
    private Map<Integer, Features> appContexts;

    public Map<Integer, List<Integer>> connectivityEvents; // -> profile ids
    public List<ReceiverDynamicUser> userReceivers;
    public ConcurrentLinkedDeque<Intent> intentQueue;

    private long gpsRetryTime = -2L;
    private int activeSensorCount = 0;
    private AlarmManager alarmManager = null;
    private ContentResolver contentResolver = null;
    private LocationManager locationManager = null;

    public AppData profileManager = null;

    private Set<Integer> activeIds = null;

    private PendingIntent pendingAlarm = null;
    private long lastAlarmCheckMs = 0L;
    private Object alarmLock = new Object();

    private PendingIntent[] alarmIntents = new PendingIntent[CalendarSource.count()];
    private Object alarmLock2 = new Object();
    private long[] calendarAlarmTimes = new long[CalendarSource.count()];

    private Map<Integer, ActionDef> pendingTasks = null;
    private final Object cacheLock = new Object();
    private Map<Integer, Integer> eventCounts = null;

    private com.fenvolia.taskerm.securesettings.SecureSettingsWatcher secureSettings =
            new com.fenvolia.taskerm.securesettings.SecureSettingsWatcher(this);

    public HelperMonitorService helper = new HelperMonitorService(this);
    private final Object cellLock = new Object();

    /**
     * Holds the service only through a weak reference, so queued messages never keep a destroyed
     * service alive. A message that arrives after the service is collected is dropped silently.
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
                service.handleServiceMessage(message.what);
            }
        }
    }

    private static class CalendarObserverHandler extends Handler {
        WeakReference<MonitorService> serviceRef;
        int calendarSource;

        CalendarObserverHandler(MonitorService service, int calendarSource) {
            serviceRef = new WeakReference<>(service);
            this.calendarSource = calendarSource;
        }

        @Override
        public void handleMessage(Message message) {
            // The service may already be collected here, so get() can return null. The catch below
            // turns that case, or a null from the calls, into a log line instead of a crash.
            MonitorService service = serviceRef.get();
            try {
                Logger.log("M", "received calendar observer update: " + CalendarSource.nameOf(calendarSource));
                service.onCalendarObserverUpdate(calendarSource);
                CalendarUpdates.onUpdate(service.getApplicationContext(), CalendarSource.typeOf(calendarSource));
            } catch (NullPointerException e) {
                Logger.log("M", "calobserver", e);
            }
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger.warn("M", "low memory reported");
    }


    private void delayedRefresh(boolean statusBar, boolean controls) {
        com.fenvolia.taskerm.util.PendingIntentFlags.pause(1000L);
        refresh(null, true, statusBar, controls);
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
        updateState(49, b.getBoolean("isShow"), true);
    }

    private void handlePenInsertUpdate(Bundle b, boolean confirmed) {
        updateState(48, !b.getBoolean("penInsert"), confirmed);
    }

    public void handleVarSetOrCleared(String action,
                                      Bundle b,
                                      ArrayList<Action> pendingEvents,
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
                    updateState(29, ExecuteService.pendingList(), false);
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

                updateState(index, intVal + 1, true);

            } else if (action == KeyEvent.ACTION_UP)
                updateState(index, 0, true);
        }
    }

    private void setSettingsDirty(boolean state) {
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
                        handleLocationMatch(id, latLong, "checkMatchLocs");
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
                boolean wasActive = prePausePlusActiveProfiles != null && isInActiveList(p, prePausePlusActiveProfiles);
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

                    if (action.getArg(0).getInt() == 0)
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
                        timeContexts.get(id), 0, 0, b);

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
                        com.fenvolia.taskerm.util.PendingIntentFlags.flags(PendingIntent.FLAG_CANCEL_CURRENT));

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
        timeContexts = new ConcurrentHashMap<Integer, AlarmHelper>();
        dayContexts = new ConcurrentHashMap<Integer, AlarmSpec>();
        locationContexts = new ConcurrentHashMap<Integer, LatLong>();
        appContexts = new ConcurrentHashMap<Integer, Features>();

        codeFilters = new HashMap<Integer, List<CodeFilter>>();
        activeIds = new HashSet<Integer>();

        calendarObservers = new ArrayList<FileWatcher>();
        calendarProfiles = new HashMap<Integer, CalendarCondition>();
        accelerationMonitors = new HashMap<Integer, EventQueueEntry>();
        activeMonitors2 = new com.fenvolia.taskerm.util.ActiveProfiles();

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

}
