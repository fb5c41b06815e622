package net.ixletro.android.taskerm;

/**
 * Music players whose broadcasts the monitor reads.
 */
public final class MediaApps {
    private MediaApps() {
    }

    /** A player that reports its track with the track-playing broadcast of IntentSpecs.TuneIntents. */
    public static final class Phantom {
        public static final String PACKAGE = IntentSpecs.TuneIntents.packages[0];
        public static final String ACTION_TRACK_PLAYING = IntentSpecs.TuneIntents.action;
    }
}
