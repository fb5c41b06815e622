/*
 * Finds the significant-motion sensor through the sensor manager and keeps one trigger request at
 * a time. requestTrigger stores its listener in a static field before asking for the trigger, so
 * cancelTrigger can cancel that same listener without being handed it. Both methods are
 * synchronized on the class.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.TriggerEvent;
import android.hardware.TriggerEventListener;

/**
 * The sensors: the sensor manager, and the significant-motion sensor that wakes the user-absent
 * checks.
 */
public final class SensorHelper {
    private SensorHelper() {
    }

    /** Told once when significant motion is detected. */
    public abstract static class TriggerListener extends TriggerEventListener {
        /**
         * Subclasses get no event: the TriggerEvent override below drops it and calls this.
         */
        public abstract void onTrigger();

        @Override
        public void onTrigger(TriggerEvent event) {
            onTrigger();
        }
    }

    public static SensorManager getSensorManager(Context context, String tag) {
        return (SensorManager) SystemServices.getService(context, Context.SENSOR_SERVICE, tag, "getSensorManager");
    }

    public static Sensor getMotionSensor(Context context) {
        SensorManager sm = getSensorManager(context, "SensorHelper");
        return sm == null ? null : sm.getDefaultSensor(Sensor.TYPE_SIGNIFICANT_MOTION);
    }

    public static boolean hasMotionSensor(Context context) {
        return getMotionSensor(context) != null;
    }

    private static TriggerListener requested;

    /**
     * A later request replaces the stored listener, so cancelTrigger then cancels only the newest
     * one.
     */
    public static synchronized void requestTrigger(SensorManager sm, Sensor sensor, TriggerListener listener) {
        requested = listener;
        sm.requestTriggerSensor(listener, sensor);
    }

    /** Stops the trigger request made last. */
    public static synchronized void cancelTrigger(SensorManager sm, Sensor sensor) {
        if (sensor != null && requested != null) sm.cancelTriggerSensor(requested, sensor);
        // Cleared even when nothing was cancelled, such as when the sensor is null.
        requested = null;
    }
}
