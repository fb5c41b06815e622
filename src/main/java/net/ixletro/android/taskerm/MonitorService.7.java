package net.ixletro.android.taskerm;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.fenvolia.taskerm.event.EventRegistry;
import com.fenvolia.taskerm.helper.HelperMonitorService;
import com.fenvolia.taskerm.rx.BackgroundRunner;
import com.fenvolia.taskerm.util.BundleBuilder;
import com.fenvolia.taskerm.util.BundleUtils;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MonitorService extends MyService {

    private static Map<String, MonitorItem> appTimersCache = new HashMap<String, MonitorItem>();

    // last time an event fired per profile ID
    private static Map<Integer, Long> lastEventTimes = new ConcurrentHashMap<Integer, Long>();

    private final boolean[] monitorEnabled = new boolean[MonitorService.monitorCount];

    private Map<Integer, AlarmSpec> dayContexts;
    private Map<Integer, AlarmUtil> accessibilityContexts;

    private Set<Integer> activeCodes;
    private ContentResolver contentResolver = null;

    private static final Object lock2 = new Object();

    public AppData profileManager = null;

    public Map<Integer, List<Integer>> profileIdsByType;

    public HelperMonitorService helper = new HelperMonitorService(this);

    /**
     * Holds the service only weakly, so a queued message does not keep a destroyed service in
     * memory; messages that arrive after it is collected are dropped.
     */
    private static class ServiceHandler extends Handler {

        WeakReference<MonitorService> serviceRef;

        ServiceHandler(MonitorService s) {
            serviceRef = new WeakReference<MonitorService>(s);
        }

        @Override
        public void handleMessage(Message msg) {
            MonitorService ms = serviceRef.get();
            if (ms != null) {
                ms.onTimerDing(msg.what);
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
                handleDayContextChange(entry.getKey(), specimen, "checkMatchTDD");
        }

        for (Map.Entry<Integer, AlarmUtil> entry : accessibilityContexts.entrySet()) {
            AlarmUtil specimen = entry.getValue();

            final int profileId = entry.getKey();
            Profile p = profileManager.getProfile(profileId);
            Bundle extraBundle = BundleBuilder.forProfile(profileManager, this, p, null, "checkMatchTimesDays");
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
                    handleTimeContextChange(entry.getKey(), specimen, "checkMatchTDT");
            }
        }
    }

    private void handleCalendarAlarm(final int code) {
        Logger.log("M", "handle cal alarm: " + CalendarMatcher.codeToString(code));

        updateMonitor(5, true);

        checkCalendarAlarm(code);
    }

    private void postTimeAlarm(final String type) {
        runOnWorker(new Runnable() {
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
        recheckProfiles(activeCodes, null, "timeAlarm");
        if (needsMonitor(4))
            refreshMonitor(4, "handleTimeAlarm");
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
            Logger.logException("M", "handleSystemEvent", e);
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
            if (hasProfilesForCode(code)) {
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

                    Bundle bundle = BundleBuilder.copy(BundleBuilder.forProfile(profileManager, this, p, vars, "handleOccuredEvent"));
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

}
