package com.fenvolia.taskerm.helper.actions;

import net.ixletro.android.taskerm.ActionDef;

/**
 * A row the editor hands to its helper: which argument of which action.
 */
public class ArgRequest {
    private final int index;
    private final ActionDef action;

    public ArgRequest(int index, ActionDef action) {
        this.index = index;
        this.action = action;
    }

    public int getIndex() {
        return index;
    }

    public ActionDef getAction() {
        return action;
    }
}
