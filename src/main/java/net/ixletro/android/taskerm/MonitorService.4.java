package net.ixletro.android.taskerm;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.fenvolia.taskerm.helper.HelperMonitorService;
import com.fenvolia.taskerm.util.BundleBuilder;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.CopyOnWriteArrayList;

public class MonitorService extends MyService  {

    private static long lastEventTime;
    private static long btEnableStartTime;

    private static float lightThreshold;

	private static final Object lock2 = new Object();

    /**
     * One slot per wake tag.
     */
    private static final long lastRunTimes[] = new long[wakeTags.length];

    private static String cachedAppName = "";

	private static boolean debugFlag = false;

	private static volatile long btEnableEndTime = 0L;

    private static volatile Boolean btDisabledByApp = false;

	private static Map<String, BtDevice> activeMonitors = new ConcurrentHashMap<String, BtDevice>();

	private static Map<String, BtDevice> appTimersCache = new HashMap<String, BtDevice>();

	// maps condition event codes to lists of pids
	public Map<Integer, List<Integer>> profileIdsByType;

	private Map<Integer, Features> appContexts;             // app
	private Map<Integer, LatLong> locationContexts;         // location
	private Map<Integer, CalendarCondition> calendarProfiles;
	private Map<Integer, TimeCondition> accelerationMonitors;

	private List<FileWatcher> calendarObservers;

	private com.fenvolia.taskerm.util.ProfileStates profileStates;

    private Resources appResources;

    private SharedPreferences prefs;

	private Set<Integer> activeCodes;

	private Map<Integer, AlarmHelper> accessibilityContexts;
	private Map<Integer, AlarmSpec> dayContexts;

	// maps connectivity events (state contexts) to lists of pids
	public  Map<Integer, List<Integer>> connectivityEvents;

    public ConcurrentLinkedDeque<Intent> intentQueue;

	private final boolean[] monitorEnabled = new boolean[monitorCount];

	private List<StateListener> stateListeners = new ArrayList<>();

	private String foregroundApp = "";
	private String currentAppName = "";

	// started services seen at the last check
	private Set<ComponentName> btDevices = null;

	private boolean flagsInitialized = false;

	/**
	 * Indexed by calendar source code; a null entry means that source has no matcher.
	 */
	private CalendarSource[] calendarMatchers = new CalendarSource[CalendarSource.count()];

	private SensorEventListener[] sensorListeners = new SensorEventListener[10];

	private ActivityManager activityManager = null;

	private AlarmManager alarmManager = null;

	public ProfileManager profileManager = null;

    private Set<Integer> activeIds = null;

	private PendingIntent[] alarmIntents = new PendingIntent[CalendarSource.count()];

	public HelperMonitorService helper = new HelperMonitorService(this);

	/**
	 * Holds the service weakly so a pending message does not keep it alive.
	 */
	private static class CallLogHandler extends Handler
	{
        WeakReference<MonitorService> serviceRef;

		CallLogHandler(MonitorService service)
		{
            serviceRef =new WeakReference<> (service);
        }

		@Override
		public void handleMessage(Message msg)
		{
            MonitorService service = serviceRef.get();
			try { // service may already be gone
                service.checkCallLogState(true);
                service.recordOutgoingCall(true);
				CalendarReceiverUtil.refresh(service.getApplicationContext(), "CallLogObserver");

			} catch (NullPointerException npe) {
                Logger.debugError("M", "callLogObserver", npe);
			}
		}
	}

	/**
	 * Timer messages are passed on by their what code only while the service is still reachable;
	 * later ones are dropped.
	 */
	private static class ServiceHandler extends Handler {
		WeakReference<MonitorService> serviceRef;
		ServiceHandler(MonitorService service)
		{
		    serviceRef=new WeakReference<>(service);
        }

		@Override
		public void handleMessage(Message msg) {
            MonitorService service = serviceRef.get();

            if (service!=null)
            	service.onTimerDing(msg.what);
		}
	}

    public interface StateListener {
    	void onStateChanged(int profileId, boolean enabled, boolean active, boolean nodeChange);
    	void onCellUpdate(int profileId, int cType, boolean enabled, boolean active);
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
                postRunnable(() -> checkCooldownAlarms(), "handleCooldownAlarm");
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
        restartMonitor(intent.getBooleanExtra("sreamo", false));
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
			for (int subcon=0; subcon<p.getContextCount(); subcon++) {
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
						CalendarCondition cc = new CalendarCondition(profile, prefs.getFloat("accMR", 3.5F), prefs.getLong("acrmd", 1200L) * 1000000L, ta.getArg(0).getValue(), ta.getArg(1).getValue());
						if (!cc.invalid)
							calendarProfiles.put(profile, cc);
					} else if (type==3001) {
						TimeCondition ac = new TimeCondition(profile, ta, prefs.getFloat("accMax", 14.0F));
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

            ProfileManager manager = profileManager;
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
                signalContextChange(entry.getKey().intValue(), context, "checkMatchApp");
            }
        }
        return matched;
    }

    /**
     * Listeners are called while the lock is held. Nothing is sent if the profile no longer
     * exists.
     */
    public void signalContextChange(int profileId, ProfileContext context, String from) {
        synchronized (stateListeners) {
            Logger.debug("M", "sig context change: " + from + ": pid: " + profileId + " cType: " + context.getType());
            Profile p = profileManager.getProfile(profileId);
            if (p != null) {
                Logger.debug("M",
                        "sig context change pid: " + p.getId() + " cType: " + context.getType() + " enabled: " + p.isEnabled()
                        + " active: " + context.isActive());
                Object[] listeners = stateListeners.toArray();
                for (Object listener : listeners) {
                    ((StateListener) listener).onCellUpdate(profileId, context.getType(), p.isEnabled(), context.isActive());
                }
            }
        }
    }

    private void signalProfileChange(Profile p, boolean nodeChange, String from) {
        synchronized (stateListeners) {
            Logger.debug("M", "sig prof change: " + from + " pid: " + p.getId() + " enabled: " + p.isEnabled() + " active: " + p.isActive());
            Object[] listeners = stateListeners.toArray();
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
        if (!flagsInitialized) {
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
            for (int subcon = 0; subcon < p.getContextCount(); subcon++) {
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
        handleProfileChanges(profileIds, profiles, null, from, false);
    }

    private void handleProfileChanges(Set<Integer> profileIds, List<Profile> profiles, Bundle bundle, String from, boolean includeHelperEvents) {
        Logger.debug("M", "handleProfileChanges (" + from + ")");
        // One timestamp is taken for the whole pass, so all event tasks collected here see the
        // same time.
        long now = System.currentTimeMillis();
        // Contexts whose monitor is off must be forced inactive before state tasks are collected,
        // or those profiles would still be seen as active.
        deactivateUnmonitoredContexts(profileIds);
        HashSet<Integer> changedIds = new HashSet<>();
        List<Integer> activatedIds = new LinkedList<>();
        List<Task> stateTasks = collectStateTasks(profileManager, profileStates, changedIds, false, activatedIds);
        if (includeHelperEvents) {
            stateTasks.addAll(collectHelperTasks(profileManager, helper.getPendingEvents()));
        }
        List<Task> tasks = collectExitTasks(changedIds);
        List<Task> eventTasks = collectEventTasks(profileIds, profiles, now);
        Task restoreTask = getRestoreTask(false);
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
        prepareTaskRun();
        runTasks(tasks, false, false);
        updateStatus(false, true);
        finishTaskRun();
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
}
