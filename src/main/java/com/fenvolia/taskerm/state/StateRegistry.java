package com.fenvolia.taskerm.state;

/**
 * The states the app knows beyond the monitor's own, by code (see StateHandler).
 */
public final class StateRegistry {
    private StateRegistry() {
    }

    /** The state's definition, null for a code the app doesn't know. */
    public static StateDefinition find(int code) {
        StateDef def = StateHandler.getState(code);
        return def == null ? null : new StateDefinition(def.isEnabled());
    }

    public static boolean isKnown(Integer code) {
        return StateHandler.getState(code) != null;
    }
}
