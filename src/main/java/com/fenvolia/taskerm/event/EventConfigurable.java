package com.fenvolia.taskerm.event;

import com.fenvolia.taskerm.configurable.Configurable;
import com.fenvolia.taskerm.helper.ConfigurableEditHandler;

import net.ixletro.android.taskerm.HasArgsEdit;

/**
 * An event kind set up from configuration: its code and what its editor does with it. I is the
 * edited event's type, O what the event gives its task, H its edit handler and E its editor.
 */
public abstract class EventConfigurable<I, O, H extends ConfigurableEditHandler<I, ?, E>, E extends HasArgsEdit> implements Configurable {
    private final int code;

    protected EventConfigurable(int code) {
        this.code = code;
    }

    @Override
    public int getCode() {
        return code;
    }

    public abstract H createEditHandler(HasArgsEdit edit);
}
