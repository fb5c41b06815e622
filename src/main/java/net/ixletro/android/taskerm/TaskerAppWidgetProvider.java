package net.ixletro.android.taskerm;

/**
 * The app's home screen widgets: whether they wait for an update (none are placed in this build).
 */
public final class TaskerAppWidgetProvider {
    private TaskerAppWidgetProvider() {
    }

    public static boolean needsUpdate() {
        return false;
    }
}
