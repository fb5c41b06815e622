package com.fenvolia.taskerm.state;

import java.util.HashMap;
import java.util.Map;

/**
 * The states the app knows beyond the monitor's own, by code: the variable-value state (165),
 * which is always on, and the Matter device state (186), whose value the monitor looks up.
 */
public final class StateHandler {
    private static final StateHandler instance = new StateHandler();
    private static final Map<Integer, StateDef> STATES = new HashMap<>();

    static {
        STATES.put(165, new StateDef(165, true));
        STATES.put(186, new StateDef(186, false));
    }

    public static StateHandler getInstance() {
        return instance;
    }

    /** The state's definition, null for a code the app doesn't know. */
    public static StateDef getState(int code) {
        return STATES.get(code);
    }

    /** Forgets what was worked out for the monitor's last data. */
    public void clear() {
    }
}
