package com.fenvolia.taskerm.state;

/**
 * A state the app knows beyond the monitor's own, and whether the monitor counts it always on
 * (then it looks up no value for it).
 */
public class StateDefinition {
    private final boolean enabled;

    public StateDefinition(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
