package net.ixletro.android.taskerm;

/**
 * One context of a profile. Its type is the profile slot it fills: 0 app, 1 time, 2 day,
 * 3 location, 4 to 6 state, 7 event. A profile is active while all its contexts are.
 */
public abstract class ProfileContext implements ProfileItem {
    private final int type;
    private boolean active = false;
    private boolean changed = false;

    protected ProfileContext(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        changed = active != this.active;
        this.active = active;
    }

    /** Whether the last setActive left the state as it was. */
    @Override
    public boolean isUnchanged() {
        return !changed;
    }
}
