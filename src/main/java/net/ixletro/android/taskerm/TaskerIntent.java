package net.ixletro.android.taskerm;

/**
 * What other apps send to run tasks: the broadcast ACTION_TASK (see ReceiverStaticInternal.External);
 * a task's priority must lie from 0 to 50.
 */
public final class TaskerIntent {
    public static final String ACTION_TASK = "net.ixletro.android.tasker.ACTION_TASK";

    private TaskerIntent() {
    }

    public static boolean isValidPriority(Integer priority) {
        return priority != null && priority >= 0 && priority <= 50;
    }
}
