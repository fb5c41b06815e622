package net.ixletro.android.taskerm;

/**
 * Other apps' broadcasts the monitor turns into events.
 */
public final class ExternalIntents {
    private ExternalIntents() {
    }

    /** Broadcasts with an int extra and a list extra (event 447): none known to this build. */
    public static final class ExtraEvents {
        public static final String[] ACTIONS = {};
        public static final String[] INT_EXTRAS = {};
        public static final String[] LIST_EXTRAS = {};
    }

    /** Alarm apps' "alarm" broadcasts (event 428): none known to this build. */
    public static final class ClockAlarms {
        public static final String[] ACTIONS = {};
    }

    /** An alarm app's broadcasts (event 446) and their types: none known to this build. */
    public static final class GentleAlarm {
        public static final String[] ACTIONS = {};
        public static final String[] TYPES = {};
    }

    /** The system clock's alarm going off (event 305) and being done (306). */
    public static final class Alarms {
        public static final class Clock {
            public static final String[] ALERT_ACTIONS = {"com.android.deskclock.ALARM_ALERT", "com.google.android.deskclock.ALARM_ALERT"};
            public static final String[] DONE_ACTIONS = {"com.android.deskclock.ALARM_DONE", "com.google.android.deskclock.ALARM_DONE"};
        }
    }
}
