package net.ixletro.android.taskerm;

import android.content.Context;

/**
 * A context that reads values from outside (a state or an event), described for the log.
 */
public interface ContextItem {
    String describe(Context context);
}
