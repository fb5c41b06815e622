package com.fenvolia.taskerm.helper.actions;

import android.content.Context;
import android.content.Intent;

import net.ixletro.android.taskerm.ActionDef;
import net.ixletro.android.taskerm.ActionEdit;
import net.ixletro.android.taskerm.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * An action of a task, as the task editor opens it in ActionEdit.
 */
public final class TaskAction {
    private TaskAction() {
    }

    /** Builds the intent that opens ActionEdit on an action of a task. */
    public static final class IntentBuilder {

        /**
         * The task and the position of the action in it (the action there is edited; past the
         * last one a new action is made, of actionCode when given), the scene the task belongs
         * to (contextTag) with its element entries ("name::dvd::TYPE") and the known scene names
         * (viewIds), the task's title, and how many actions a goto may target (actionCount).
         */
        public static final class Args {
            final Task task;
            final int actionIndex;
            final Integer actionCode;
            final String contextTag;
            final String appTitle;
            final ArrayList<String> customEntries;
            final List<String> viewIds;
            final int actionCount;

            public Args(Task task, int actionIndex, Integer actionCode, String contextTag, String appTitle, ArrayList<String> customEntries,
                        List<String> viewIds, int actionCount) {
                this.task = task;
                this.actionIndex = actionIndex;
                this.actionCode = actionCode;
                this.contextTag = contextTag;
                this.appTitle = appTitle;
                this.customEntries = customEntries;
                this.viewIds = viewIds;
                this.actionCount = actionCount;
            }
        }

        public Intent build(Context context, Args args) {
            Intent i = new Intent(context, ActionEdit.class).putExtra("actioncode", args.actionIndex)
                    .putExtra("lbl", args.task.getLabels()).putExtra("noa", args.actionCount);
            ActionDef action = args.task.getAction(args.actionIndex);
            if (action != null) i.putExtra("aci", action.pack(0).toBundle());
            else if (args.actionCode != null) i.putExtra("actionindex", args.actionCode.intValue());
            if (args.contextTag != null) i.putExtra("sc", args.contextTag).putStringArrayListExtra("el", args.customEntries);
            if (args.viewIds != null) i.putStringArrayListExtra("dsn", new ArrayList<>(args.viewIds));
            return i;
        }
    }
}
