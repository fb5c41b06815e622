package net.ixletro.android.taskerm;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.ServiceState;
import com.fenvolia.taskerm.helper.HelperMonitorService;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonitorService extends MyService {
    private static final Object lock2 = new Object();
    private static final String LOG_DOMAIN = "M";
    /**
     * 1 * 1000 * 1000 * 1000 = 1,000,000,000, in the same units as the timeNow passed to
     * detectPeak. It is the quiet period after a shake trigger, and also how long a run of peaks
     * may pause before it is dropped.
     */
    private static final long shakeDetectInterval = (long)1 * 1000 * 1000 * 1000;

    private static long savedTime;

    /**
     * volatile so that writes made while handling one message are seen by later reads on other
     * threads.
     */
    private static volatile int lastEventId = -1;
    private static volatile int currentTaskId = -1;

    private static Map<String,Long> lastSeenTimes = new HashMap<String, Long>();

    private static boolean userPresent = true;

    private static float proxMin;
    private static float lightThreshold;

    private List<StateListener> cellListeners = new ArrayList<StateListener>();

    public Map<Integer, List<Integer>> profileIdsByType;

    private long markerTime = -2L;
    private ClipboardManager.OnPrimaryClipChangedListener clipboardListener = null;
    private PhoneStateListenerCommon phoneStateListener = null;
    public ProfileManager profileManager = null;
    private boolean updatePending = false;
    private long lastUpdateTime = 0L;
    public HelperMonitorService helper = new HelperMonitorService(this);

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
                if (a.isEnabled()) {
                    int result = getIntentFilter(p, a).match(getContentResolver(), intent, false, "M");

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

    private static class CalendarObserverHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep a stopped service alive.
         */
        WeakReference<MonitorService> serv;
        int calSrc;

        CalendarObserverHandler(MonitorService service, int which) {
            serv = new WeakReference<MonitorService>(service);
            calSrc = which;
        }

        @Override
        public void handleMessage(Message msg) {
            // A null service is not checked here. The resulting NullPointerException is caught and
            // logged instead.
            MonitorService service = serv.get();
            try {
                Logger.log(LOG_DOMAIN, "received calendar observer update: " + CalendarSource.getName(calSrc));
                service.handleCalendarAlarm(calSrc);
                CalendarReceiverUtil.onObserverChange(service.getApplicationContext(), CalendarSource.getObserverName(calSrc));
            } catch (NullPointerException e) {
                Logger.logException(LOG_DOMAIN, "calobserver", e);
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

                        if (VariableUtil.isInUse(18)) {
                            VariableUtil.notifyChanged(service, 18);
                        }
                    }
                } catch (NullPointerException npe) {
                    Logger.logException(LOG_DOMAIN, "phoneStateListenerSig", npe);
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
                    Logger.logException(LOG_DOMAIN, "phoneStateListenerLoc", npe);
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

                        if (VariableUtil.isInUse(17)) VariableUtil.notifyCleared(service, 17);
                        if (VariableUtil.isInUse(18)) VariableUtil.notifyChanged(service, 18);
                        if (VariableUtil.isInUse(78)) VariableUtil.notifyReset(service, 78);
                        break;
                    default:
                        Logger.warn(LOG_DOMAIN, "unknown service state: " + value);
                        break;
                    }

                    // lastEventId still holds the previous service state here. It must be updated
                    // only after this comparison, or the change is never reported.
                    if (lastEventId != value && VariableUtil.isInUse(19))
                        VariableUtil.notifyChanged(service, 19);
                    lastEventId = value;
                } catch (NullPointerException npe) {
                    Logger.logException(LOG_DOMAIN, "phoneStateListenerServ", npe);
                }
                break;
            default:
                break;
            }
        }
    }

    private static class CallLogHandler extends Handler {
        WeakReference<MonitorService> serv;

        CallLogHandler(MonitorService service) {
            serv = new WeakReference<MonitorService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            MonitorService service = serv.get();
            try {
                service.checkCallLog(true);
                service.recordOutgoingCall(true);
                CalendarReceiverUtil.onObserverChange(service.getApplicationContext(), "CallLogObserver");
            } catch (NullPointerException e) {
                Logger.logException(LOG_DOMAIN, "callLogObserver", e);
            }
        }
    }

    private static class SmsHandler extends Handler {
        WeakReference<MonitorService> serv;

        SmsHandler(MonitorService service) {
            serv = new WeakReference<MonitorService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            MonitorService service = serv.get();
            try {
                service.checkMonitorState(true, "MSHandler");
                CalendarReceiverUtil.onObserverChange(service.getApplicationContext(), "SmsObserver");
            } catch (NullPointerException e) {
                Logger.logException(LOG_DOMAIN, "SMSobserver", e);
            }
        }
    }

    private static class ServiceHandler extends Handler {
        WeakReference<MonitorService> serv;

        ServiceHandler(MonitorService service) {
            serv = new WeakReference<MonitorService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            MonitorService service = serv.get();
            if (service != null) service.onTimerDing(msg.what);
        }
    }

    public interface StateListener {
        void onIntStateChanged(int p0, int p1, boolean p2, boolean p3);

        void onBoolStateChanged(int p0, boolean p1, boolean p2, boolean p3);
    }
}
