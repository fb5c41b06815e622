package net.ixletro.android.taskerm;

/**
 * What other apps send to run tasks: a task's priority must lie from 0 to 50.
 */
public final class TaskerIntent {
    private TaskerIntent() {
    }

    public static boolean isValidPriority(Integer priority) {
        return priority != null && priority >= 0 && priority <= 50;
    }
}
