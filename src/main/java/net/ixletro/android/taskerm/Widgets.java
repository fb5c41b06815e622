package net.ixletro.android.taskerm;

/**
 * How the app's widgets are refreshed.
 */
public final class Widgets {
    private Widgets() {
    }

    public enum Mode { Update }
}
