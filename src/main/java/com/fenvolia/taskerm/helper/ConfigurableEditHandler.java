package com.fenvolia.taskerm.helper;

import com.fenvolia.taskerm.configurable.Configurable;

import net.ixletro.android.taskerm.HasArgsEdit;

/**
 * What one configurable kind does in its editor: when the editor opens and when a row's pick
 * button is pressed. I is the edited item's type, C the kind's, E the editor's.
 */
public abstract class ConfigurableEditHandler<I, C extends Configurable, E extends HasArgsEdit> {
    protected final E edit;
    protected final C configurable;

    protected ConfigurableEditHandler(E edit, C configurable) {
        this.edit = edit;
        this.configurable = configurable;
    }

    /** The editor has shown the item. */
    public void onShown() {
    }

    /** Row i's pick button was pressed; returns whether this handler picked a value. */
    public boolean onPick(int i) {
        return false;
    }
}
