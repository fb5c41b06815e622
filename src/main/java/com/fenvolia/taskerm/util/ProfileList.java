package com.fenvolia.taskerm.util;

import net.ixletro.android.taskerm.Profile;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The active profiles, in the order they became active; it may be iterated while it changes.
 */
public class ProfileList extends CopyOnWriteArrayList<Profile> {
    /** Adds the profile unless it is listed already. */
    public void addProfile(Profile profile) {
        addIfAbsent(profile);
    }
}
