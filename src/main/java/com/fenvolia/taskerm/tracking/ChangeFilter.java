package com.fenvolia.taskerm.tracking;

import android.content.Context;
import android.os.Bundle;

import com.fenvolia.taskerm.state.StateLevel;

import net.ixletro.android.taskerm.Profile;
import net.ixletro.android.taskerm.ProfileItem;

/**
 * Ties a profile's item to the tracker that watches it for changes: registered while the
 * profile needs it.
 */
public class ChangeFilter {
    private final ChangeTracker target;
    private boolean active;

    public ChangeFilter(ChangeTracker target) {
        this.target = target;
    }

    public ChangeTracker getTarget() {
        return target;
    }

    /** The level of monitoring the item needs: a change tracker watches by itself, the lowest. */
    public StateLevel evaluate(Context context, ProfileItem item, Bundle vars) {
        return StateLevel.Level3;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void register(Context context, Profile profile, ProfileItem item, Bundle vars) {
        target.setActive(true);
    }

    public void unregister(Context context, Profile profile, ProfileItem item) {
        target.setActive(false);
    }
}
