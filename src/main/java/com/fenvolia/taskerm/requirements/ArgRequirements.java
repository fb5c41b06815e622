package com.fenvolia.taskerm.requirements;

import java.util.HashMap;
import java.util.Map;

/**
 * The arguments that need a newer Android than the app's minimum.
 */
public final class ArgRequirements {
    private static final Map<String, ArgRequirement> NEEDS = new HashMap<>();

    static {
        NEEDS.put("523:3", new ArgRequirement(26));
        NEEDS.put("314:0", new ArgRequirement(28));
    }

    private ArgRequirements() {
    }

    /** The requirement of argument i of code, null when it has none. */
    public static ArgRequirement get(int code, int i) {
        return NEEDS.get(code + ":" + i);
    }
}
