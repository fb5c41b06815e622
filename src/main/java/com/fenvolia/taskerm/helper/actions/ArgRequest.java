package com.fenvolia.taskerm.helper.actions;

/**
 * A row the editor hands to its helper: which argument of which action.
 */
public class ArgRequest {
    private final int index;
    private final Object action;

    /** action: the edited action, or the state of the state editor. */
    public ArgRequest(int index, Object action) {
        this.index = index;
        this.action = action;
    }

    public int getIndex() {
        return index;
    }

    public Object getAction() {
        return action;
    }
}
