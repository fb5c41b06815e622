/*
 * Indexes event kinds by code in a SparseArray, so the editor can look up a kind's configuration.
 */
package com.fenvolia.taskerm.event;

import android.util.SparseArray;

import com.fenvolia.taskerm.configurable.Config;

/**
 * The configurable event kinds, by code.
 */
public class EventConfig implements Config {
    private final SparseArray<EventConfigurable<?, ?, ?, ?>> kinds = new SparseArray<>();

    EventConfig(EventConfigurable<?, ?, ?, ?>... kinds) {
        // A later kind with the same code replaces an earlier one.
        for (EventConfigurable<?, ?, ?, ?> k : kinds) this.kinds.put(k.getCode(), k);
    }

    @Override
    public EventConfigurable<?, ?, ?, ?> get(int code) {
        // A code with no kind gives null.
        return kinds.get(code);
    }
}
