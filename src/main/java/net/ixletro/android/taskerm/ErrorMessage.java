package net.ixletro.android.taskerm;

import android.app.Activity;

/**
 * An error found while checking a value: a text resource with its arguments, shown on demand.
 */
public class ErrorMessage {
    private final int resId;
    private final String[] args;

    public ErrorMessage(int resId, String[] args) {
        this.resId = resId;
        this.args = args;
    }

    public void show(Activity activity) {
        AndroidUtil.flashErrorRes(activity, resId, (Object[]) args);
    }
}
