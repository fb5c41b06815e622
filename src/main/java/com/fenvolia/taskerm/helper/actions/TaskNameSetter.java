/*
 * Writes a task name into the first argument field of the helper's action edit screen.
 */
package com.fenvolia.taskerm.helper.actions;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import net.ixletro.android.taskerm.ActionEdit;

final class TaskNameSetter extends Lambda implements Function1 {
    private final ActionHelper helper;

    /**
     * Casts the helper's activity to ActionEdit on each call, so another activity type throws
     * there; a null name is rejected before the cast.
     */
    public final void setTaskName(String taskName) {
        Intrinsics.checkNotNullParameter(taskName, "taskName");
        ((ActionEdit) helper.getActivity()).setArgText(0, taskName);
    }

    TaskNameSetter(ActionHelper helper) {
        super(1);
        this.helper = helper;
    }

    @Override
    public Object invoke(Object taskName) {
        setTaskName((String) taskName);
        return Unit.INSTANCE;
    }
}
