/*
 * Takes the task selected in a dialog result and passes its name to TaskNameSetter, which writes
 * it into argument 0.
 */
package com.fenvolia.taskerm.helper.actions;

import com.fenvolia.taskerm.dialog.DialogItemResult;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

import net.ixletro.android.taskerm.Task;

final class TaskNameExtractor extends Lambda implements Function1 {
    private final TaskNameSetter setter;

    TaskNameExtractor(TaskNameSetter setter) {
        super(1);
        this.setter = setter;
    }

    @Override
    public Object invoke(Object result) {
        extractName((DialogItemResult) result);
        return Unit.INSTANCE;
    }

    public final void extractName(DialogItemResult<Task> it) {
        Intrinsics.checkNotNullParameter(it, "it");
        Task task = it.getItem();
        // A result with no item, or a task without a name, is ignored, so the field keeps its
        // current text.
        if (task != null) {
            String name = task.getName();
            if (name != null) {
                setter.setTaskName(name);
            }
        }
    }
}
