package net.ixletro.android.taskerm;

import android.content.Context;

import com.fenvolia.taskerm.tracking.ChangeFilter;

/**
 * A profile: contexts that together say when it is active, an enter task run when it becomes
 * active and an exit task run when it stops being so. Contexts sit in slots by type (0 app,
 * 1 time, 2 day, 3 location, 4 to 6 state, 7 event); a profile with an event context is instant:
 * it is active only while an event is being handled. The user switches a profile on and off;
 * a profile with a cooldown does not activate again until that many seconds have passed.
 */
public class Profile {
    /** What the run log records about a profile. */
    public enum ActivationEvent { Instant, Active, Inactive }

    /** Told when one of the profile's tracked items changes. */
    public interface ChangeListener {
        void onChange(ChangeFilter filter, ProfileItem item);
    }

    private final int id;
    private final String name;
    private boolean enabled = true;
    private final boolean locked, hidden, restartEnter, idPassed;
    private boolean restoreSettings;
    private final int priority, enterTask, exitTask, cooldownSeconds;
    private final long created;
    private final ProfileContext[] contexts = new ProfileContext[8];
    private final int[] ints = new int[4];
    private ChangeListener changeListener;

    public Profile(int id, String name, int priority, int enterTask, int exitTask, int cooldownSeconds,
                   boolean locked, boolean hidden, boolean restartEnter, boolean idPassed, boolean restoreSettings, long created) {
        this.id = id;
        this.name = name;
        this.priority = priority;
        this.enterTask = enterTask;
        this.exitTask = exitTask;
        this.cooldownSeconds = cooldownSeconds;
        this.locked = locked;
        this.hidden = hidden;
        this.restartEnter = restartEnter;
        this.idPassed = idPassed;
        this.restoreSettings = restoreSettings;
        this.created = created;
    }

    public int getId() {
        return id;
    }

    /** The id that stays the same when the data is loaded again. */
    public int getKey() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The name shown to the user; an unnamed profile shows its id. */
    public String getName(Context context) {
        return name.isEmpty() ? "#" + id : name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isDisabled() {
        return !enabled;
    }

    public void setDisabled(boolean disabled) {
        enabled = !disabled;
    }

    /** Whether the profile is switched on, so its contexts may make it active. */
    public boolean isSatisfied() {
        return enabled;
    }

    /** Whether all its contexts are active. */
    public boolean isActive() {
        for (ProfileContext c : contexts) if (c != null && !c.isActive()) return false;
        return getContextCount() > 0;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isInstant() {
        return hasContext(7);
    }

    /** Whether the settings the enter task changes are put back when the profile exits. */
    public boolean isRestartEnter() {
        return restartEnter;
    }

    public boolean restoresSettings() {
        return restoreSettings;
    }

    public void setRestoreSettings(boolean restore) {
        restoreSettings = restore;
    }

    /** Whether the tasks get the profile's id. */
    public boolean isIdPassed() {
        return idPassed;
    }

    public void setContext(ProfileContext context) {
        contexts[context.getType()] = context;
    }

    public ProfileContext getContext(int slot) {
        return contexts[slot];
    }

    public boolean hasContext(int slot) {
        return contexts[slot] != null;
    }

    public int getContextCount() {
        int n = 0;
        for (ProfileContext c : contexts) if (c != null) n++;
        return n;
    }

    /** The slots the profile has contexts in, in order. */
    public int[] getSlots() {
        int[] slots = new int[getContextCount()];
        int n = 0;
        for (int i = 0; i < contexts.length; i++) if (contexts[i] != null) slots[n++] = i;
        return slots;
    }

    /** The type of the context in slot. */
    public int getContextType(int slot) {
        return contexts[slot].getType();
    }

    /** How many state contexts it has; they fill slots 4 on. */
    public int getCount() {
        int n = 0;
        for (int i = 4; i <= 6; i++) if (contexts[i] != null) n++;
        return n;
    }

    public int getActiveContextCount() {
        int n = 0;
        for (ProfileContext c : contexts) if (c != null && c.isActive()) n++;
        return n;
    }

    /** Whether it has a context for the monitors to watch (an event's sensor or file watcher too). */
    public boolean hasConditions() {
        return getContextCount() > 0;
    }

    public LatLong getLocation() {
        return (LatLong) contexts[3];
    }

    /** The id of the enter (0) or exit (1) task, -1 for none. */
    public int getTaskId(int which) {
        return which == 0 ? enterTask : exitTask;
    }

    public boolean hasTask(int which) {
        return getTaskId(which) != -1;
    }

    /** The label a task of the profile runs under, e.g. "Work (enter)". */
    public String getTaskLabel(String which) {
        return name + " (" + which + ")";
    }

    /** The caller a task of the profile reports, e.g. "profile=Work:enter". */
    public String getFlag(String which) {
        return "profile=" + name + ":" + which;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * The code of the profile's tasks: enter tasks get this, exit tasks this plus 1001, restores
     * this plus 2002.
     */
    public int getBaseCode() {
        return id * 3003;
    }

    /** Profiles are not linked to a scene here. */
    public boolean hasLinkedId() {
        return false;
    }

    public int getLinkedId() {
        return -1;
    }

    /** A test value set for slot (battery level, status, health), or the real one. */
    public int getTestValue(int slot, int real) {
        return real;
    }

    public boolean hasCooldown() {
        return cooldownSeconds > 0;
    }

    /**
     * How long, in milliseconds from now, until the profile may activate again after it last did
     * at lastEvent; 0 when it may now (the monitor sets its cooldown alarm by this).
     */
    public long getNextRunTime(Long lastEvent) {
        return lastEvent == null ? 0 : Math.max(0, lastEvent + cooldownSeconds * 1000L - System.currentTimeMillis());
    }

    public boolean isCoolingDown(Long lastEvent) {
        return hasCooldown() && getNextRunTime(lastEvent) > 0;
    }

    /** Whether it waits out a cooldown while still active. */
    public boolean isPaused() {
        return hasCooldown() && isActive();
    }

    /** Whether a count (slot 3) waits to be set from its first reading. */
    public boolean isAutoSetPending() {
        return ints[3] == Integer.MIN_VALUE;
    }

    public int getInt(int slot) {
        return ints[slot];
    }

    public void setInt(int slot, int value) {
        ints[slot] = value;
    }

    public void setStatus(int status) {
        if (status == 0) deactivate();
    }

    /** Sets every context inactive. */
    public void deactivate() {
        for (ProfileContext c : contexts) if (c != null) c.setActive(false);
    }

    /** Before the monitor stops: nothing stays active. */
    public void prepareForStop() {
        deactivate();
    }

    /** The device shuts down while the profile is active. */
    public void onShutdown() {
        Logger.debug("M", "shutdown with profile active: " + name);
    }

    public void setChangeListener(ChangeListener listener) {
        changeListener = listener;
    }

    /** When the profile was made; active profiles are listed in this order. */
    public long getSortTime() {
        return created;
    }

    /** Takes over the state of the same profile in data loaded before. */
    public void copyStateFrom(Profile old) {
        enabled = old.enabled;
        System.arraycopy(old.ints, 0, ints, 0, ints.length);
        for (int i = 0; i < contexts.length; i++)
            if (contexts[i] != null && old.contexts[i] != null) contexts[i].setActive(old.contexts[i].isActive());
    }

    // ---- names parts of the monitor use for the members above

    public ProfileContext getFilter(int slot) {
        return getContext(slot);
    }

    public ProfileContext getCondition(int slot) {
        return getContext(slot);
    }

    public ProfileContext getItem(int slot) {
        return getContext(slot);
    }

    public ProfileContext getComponent(int slot) {
        return getContext(slot);
    }

    public ProfileContext getStateObject(int slot) {
        return getContext(slot);
    }

    public boolean hasFilter(int slot) {
        return hasContext(slot);
    }

    public boolean hasCondition(int slot) {
        return hasContext(slot);
    }

    public boolean hasItem(int slot) {
        return hasContext(slot);
    }

    public int getStateCount() {
        return getContextCount();
    }

    public int getCurrentStateIndex() {
        return getActiveContextCount();
    }

    public int getIntState(int slot) {
        return getInt(slot);
    }

    public void setIntState(int slot, int value) {
        setInt(slot, value);
    }

    /** setInt: slot 3 holds the instant state, which 0 clears. */
    public void setState(int slot, int value) {
        setInt(slot, value);
    }
}
