package com.fenvolia.taskerm.state;

import android.content.Context;

/**
 * A state that a definition in StateRegistry stands behind; the state can be saved only while
 * that definition is enabled.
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
        StateDefinition definition = StateRegistry.find(code);
        return definition != null && definition.isEnabled();
    }
}
