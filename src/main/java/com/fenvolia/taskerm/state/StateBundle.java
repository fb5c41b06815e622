package com.fenvolia.taskerm.state;

import java.util.EnumSet;

/**
 * The state levels a profile reported while the monitor worked out what it needs.
 */
public class StateBundle {
    private final EnumSet<StateLevel> levels = EnumSet.noneOf(StateLevel.class);

    public void add(StateLevel level) {
        if (level != null) levels.add(level);
    }

    public boolean isEmpty() {
        return levels.isEmpty();
    }

    public boolean contains(StateLevel level) {
        return levels.contains(level);
    }

    public boolean hasLevel(StateLevel level) {
        return contains(level);
    }

    /** Whether a level reported already covers this one: one as high or higher. */
    public boolean covers(StateLevel level) {
        for (StateLevel l : levels) if (level != null && l.compareTo(level) >= 0) return true;
        return false;
    }
}
