package net.ixletro.android.taskerm;

/**
 * The broadcasts the monitor turns into events: the app's own, those of other apps it knows, and
 * how to read them.
 */
public final class IntentSpecs {
    private IntentSpecs() {
    }

    /** Actions about the app's notifications (event 426; its first argument is the index). */
    public static final class NotificationIntents {
        public static final String[] actions = {"net.ixletro.android.tasker.NOTIFICATION_CLICKED", "net.ixletro.android.tasker.NOTIFICATION_DISMISSED"};
    }

    /** Actions users send the app from elsewhere (event 444). */
    public static final class UserIntents {
        public static final String[] actions = {"net.ixletro.android.tasker.USER_EVENT"};
    }

    /** The app's own broadcasts (event 427). */
    public static final class OwnIntents {
        public static final String[] actions = {"net.ixletro.android.tasker.MSC"};
    }

    /** A music player's "track playing" broadcast (extras label and playing). */
    public static final class TuneIntents {
        public static final String action = "net.ixletro.android.tasker.TRACK_PLAYING";
        public static final String[] packages = {"net.ixletro.android.taskerm"};
    }

    /** A broadcast that reports an on/off state (event 424). */
    public static final class StateIntents {
        public static final String action = "net.ixletro.android.tasker.STATE";
        public static final String stateExtra = "state";
    }

    /** How the system broadcasts of the second group are told apart: by "idt" (intent type). */
    public static final class LegacyIntents {
        public static final String mode = "idt";
    }
}
