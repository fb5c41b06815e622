package net.ixletro.android.taskerm;
import android.content.BroadcastReceiver;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.fenvolia.taskerm.helper.HelperMonitorService;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MonitorService extends MyService {
    private static long lastAlarmTime = 0;

    private long accelSamplingNanos = -1;
    private static float accelThreshold = (float) 0;
    private static float lastAccelY = 0f;

    public Map<Integer, List<Integer>> profileIdsByType;

    static private final Object lock2 = new Object();

    // event code for each sensor slot
    private static final int[] eventCodes = {
            22,  // STEP
            0,   // ACCEL
            15,  // SHAKE
            12,  // PROX
            13,  // LIGHT
            16,  // PRESSURE
            19,  // TEMP
            24,  // HEART
            21,  // HUMIDITY
            17   // MAGNET
    };

    /**
     * All four tables are indexed by sensor slot 0 to 9. They must stay in step with each other
     * and with the 10-entry sensors and sensorListeners arrays. Slots 1 and 2 share one when-off
     * preference key.
     */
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
            "magnetWhenOff"
    };
    private static final int[] sensorKinds = {
            2,
            1,
            1,
            1,
            1,
            1,
            2,
            2,
            2,
            2
    };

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
            "MAGNET"};

    static private String cachedAppName = "";
    static private boolean debugFlag = false;

    static private volatile String cachedState = null;
    static private String currentText = "";

    private long lastBtMs = 0;
    private long lastGpsMs = 0;
    private long lastHumidityTime = 0;
    private long lastPhoneMs = 0;
    private long lastMagnetTime = 0;

    static private Map<String, ScanResult> scanResults = new ConcurrentHashMap<String, ScanResult>();

    private BroadcastReceiver broadcastReceiver = null;

    private static Map<Integer, Long> lastEventTimes = new ConcurrentHashMap<Integer, Long>();

    private int activeSensorCount = 0;

    private SensorEventListener[] sensorListeners = new SensorEventListener[10];
    private Sensor[] sensors = new Sensor[10];
    private Handler handler = null;
    private SensorManager sensorManager = null;
    public AppData profileManager = null;
    private SharedPreferences prefs;

    /**
     * Compared against SensorEvent.timestamp, so it is in nanoseconds. It is set only by a
     * successful registration of slot 1.
     */
    private long currentSensorDelay;
    private Map<Integer, GestureTracker> calendarProfiles;

    public HelperMonitorService helper = new HelperMonitorService(this);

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

                                if (gt.isEnabled()) {
                                    // A completed gesture is reported under the tracker's name. A
                                    // partly matched one keeps the faster rate.
                                    if (gt.matchSample(x, y, z, e.timestamp))
                                        setLastAppUsage("net.ixletro.android.tasker.GESTRUM", gt.name);

                                    else if (gt.getProgress() != 0)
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

    private void enableStep(boolean on) {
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
                    // Only active profiles in their last state count steps. Their running count is
                    // kept in int state 3.
                    if (stateProfile != null
                            && stateProfile.isActive()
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
            VariableUtil.setVariable(this, 50, String.valueOf(level));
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

                            VariableUtil.setVariable(MonitorService.this, 85, String.valueOf(level));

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
        if (AndroidUtil.checkPermissionOrLog(this, "android.permission.BODY_SENSORS", "MheartRateStartStop")) {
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

                        VariableUtil.setVariable(MonitorService.this, 40, String.valueOf(level));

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

                            VariableUtil.setVariable(MonitorService.this, 44, String.valueOf(val));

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

                            VariableUtil.setVariable(MonitorService.this, 65, String.valueOf(val));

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

                            VariableUtil.setVariable(MonitorService.this, 59, String.valueOf(sum));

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

                } else if (ActionUtil.isDeprecatedAction(actionCode)) {
                    Logger.warn(tag, "deprecated action code: " + actionCode);
                    return false;

                } else if (!ActionUtil.isExternallyCallable(actionCode)) {
                    Logger.warn(tag, "action barred from external calls: " + actionCode);
                    return false;
                }

                String an2 = ActionUtil.getActionName(actionCode); // only for logging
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
                            switch (ActionUtil.getArgType(actionCode, argn - 1)) {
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
}
