package com.fenvolia.taskerm.state;

import android.content.Context;
import android.os.Bundle;

import net.ixletro.android.taskerm.CodeFilter;

/**
 * The definition of a state the app knows beyond the monitor's own: whether the monitor counts it
 * always on (then it looks up no value for it), and the level of monitoring a context of it needs.
 */
public class StateDef {
    private final int code;
    private final boolean enabled;

    public StateDef(int code, boolean enabled) {
        this.code = code;
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Such states are checked when their variables change: the lowest level. A Matter Device state
     * (186) reports none: its own monitor (25), which the monitor works out with its states, is to
     * keep watching it when it changes.
     */
    public StateLevel evaluate(Context context, CodeFilter filter, Bundle vars) {
        return code == 186 ? null : StateLevel.Level3;
    }
}
