package com.fenvolia.taskerm.state;

import android.content.Context;

/**
 * A state that a definition in StateRegistry stands behind; the editor may save the state while
 * that definition stands. Whether the monitor counts it always on (StateDefinition.isEnabled) is
 * the monitor's reading, not the editor's.
 */
public class StateRef {
    private final int code;

    public StateRef(int code) {
        this.code = code;
    }

    /** The reference for a state code, null when no definition stands behind it. */
    public static StateRef forCode(int code) {
        return StateRegistry.isKnown(code) ? new StateRef(code) : null;
    }

    public boolean isSatisfied(Context context) {
        return StateRegistry.find(code) != null;
    }
}
