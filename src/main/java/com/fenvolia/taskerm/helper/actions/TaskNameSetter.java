package com.fenvolia.taskerm.helper.actions;

import d.f.a.b_2;
import d.f.b.k;
import d.f.b.l;
import d.s;

import net.ixletro.android.taskerm.ActionEdit;

final class TaskNameSetter extends l implements b_2 {
    private final ActionHelper helper;

    /**
     * Writes into argument 0 of the editor. The activity must be an ActionEdit or the cast throws.
     */
    public final void setTaskName(String taskName) {
        k.b(taskName, "taskName");
        ((ActionEdit) helper.getActivity()).setArgText(0, taskName);
    }

    TaskNameSetter(ActionHelper helper) {
        super(1);
        this.helper = helper;
    }

    @Override
    public Object invoke(Object taskName) {
        setTaskName((String) taskName);
        return s.a;
    }
}
