package com.fenvolia.taskerm.helper.actions;

import com.fenvolia.taskerm.dialog.DialogItemResult;

import d.f.a.b_2;
import d.f.b.k;
import d.f.b.l;
import d.s;

import net.ixletro.android.taskerm.Task;

final class TaskNameExtractor extends l implements b_2 {
    private final TaskNameSetter setter;

    TaskNameExtractor(TaskNameSetter setter) {
        super(1);
        this.setter = setter;
    }

    @Override
    public Object invoke(Object result) {
        extractName((DialogItemResult) result);
        return s.a;
    }

    /**
     * Copies the picked task's name into the editor. No task, or a task without a name, leaves the
     * field unchanged.
     */
    public final void extractName(DialogItemResult<Task> it) {
        k.b(it, "it");
        Task task = it.getItem();
        if (task != null) {
            String name = task.getName();
            if (name != null) {
                setter.setTaskName(name);
            }
        }
    }
}
