package com.fenvolia.taskerm.tracking;

/**
 * Something that watches for changes while a profile needs it (a setting, a file).
 */
public class ChangeTracker {
    private boolean active;

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
