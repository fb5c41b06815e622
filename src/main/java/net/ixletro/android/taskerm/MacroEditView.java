package net.ixletro.android.taskerm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits a task in place: its actions, each opening the action editor, and a button adding one.
 * The action editor's results come back through handleActivityResult (request base: add, base
 * + 1: edit). saveTask stores the task in the app's data.
 */
public class MacroEditView extends LinearLayout {
    public interface CallbackHandler {
        void onSaved();

        void onCleared();

        void onCancelled();
    }

    /** The request codes init is given as base: adding an action, then editing one. */
    private static final int REQUEST_ADD = 66, REQUEST_EDIT = 67;

    private final TextView title, variables;
    private final LinearLayout actionList;
    private final ScrollView scroller;
    private final Button addButton;
    private Activity activity;
    private CallbackHandler callbacks;
    private Task task;
    private int taskId = -1;
    private int projectId = -1;
    private int editIndex = -1;
    private String sceneName;
    private ArrayList<String> sceneElements;

    public MacroEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        title = new TextView(context);
        variables = new TextView(context);
        actionList = new LinearLayout(context);
        actionList.setOrientation(VERTICAL);
        scroller = new ScrollView(context);
        scroller.addView(actionList);
        addButton = new Button(context);
        addButton.setText("+");
        addButton.setOnClickListener(v -> editAction(-1));
        addView(title);
        addView(variables);
        addView(scroller, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(addButton);
    }

    public static boolean handlesRequestCode(int requestCode) {
        return requestCode == REQUEST_ADD || requestCode == REQUEST_EDIT;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public void init(Activity activity, CallbackHandler callbacks, int titleRes, int requestBase, boolean animated) {
        this.activity = activity;
        this.callbacks = callbacks;
        title.setText(titleRes);
    }

    /** The variables the event sets, shown as a hint. */
    public void setRelevantVariableNames(List<String> names) {
        variables.setText(TextUtils.join(", ", names));
    }

    /**
     * The scene being edited (not yet stored) and its elements as "name::dvd::TYPE", which the
     * action editor offers for scene actions.
     */
    public void setEditingSceneData(String scene, List<String> elements) {
        sceneName = scene;
        sceneElements = new ArrayList<>(elements);
    }

    /** Shows task, which has id; a null task is loaded by id, and (null, -1) clears the view to a new task. */
    public void setTask(Task task, int id) {
        taskId = id;
        if (task == null && id != -1) task = AppData.getEditData(getContext()).getTask(id);
        this.task = task == null ? AppData.newTask() : task;
        showActions();
        if (task == null && id == -1 && callbacks != null) callbacks.onCleared();
    }

    private void showActions() {
        actionList.removeAllViews();
        for (int i = 0; i < task.getActionCount(); i++) {
            final int index = i;
            TextView row = new TextView(getContext());
            row.setText((i + 1) + ". " + ActionUtil.getName(task.getAction(i).getCode()));
            row.setPadding(0, ThemeUtil.dpToPx(8), 0, ThemeUtil.dpToPx(8));
            row.setOnClickListener(v -> editAction(index));
            actionList.addView(row);
        }
    }

    /** Opens the action editor on action index, or on a new action for -1. */
    private void editAction(int index) {
        editIndex = index;
        Intent intent = new Intent(activity, ActionEdit.class);
        if (index != -1) intent.putExtra("aci", task.getAction(index).pack(0).toBundle());
        if (sceneName != null) intent.putExtra("sc", sceneName).putStringArrayListExtra("el", sceneElements);
        activity.startActivityForResult(intent, index == -1 ? REQUEST_ADD : REQUEST_EDIT);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getBundleExtra("actisss") == null) {
            if (callbacks != null) callbacks.onCancelled();
            return;
        }
        ActionDef action = new ActionDef(new DataBundle(data.getBundleExtra("actisss")));
        if (requestCode == REQUEST_ADD) task.addAction(action);
        else task.getActions().set(editIndex, action);
        showActions();
    }

    public Task getSelected() {
        return task;
    }

    public int getSelectedID() {
        return taskId;
    }

    /** Whether the changes may be kept: always, an unnamed task is kept unnamed. */
    public boolean confirmChanges(boolean unnamed) {
        return true;
    }

    /** Stores the task in the app's data, with a new id when it has none. */
    public void saveTask(int project) {
        taskId = AppData.getEditData(getContext()).putTask(task, taskId);
        if (callbacks != null) callbacks.onSaved();
    }

    /** The first action shown. */
    public int getTopAction() {
        for (int i = 0; i < actionList.getChildCount(); i++)
            if (actionList.getChildAt(i).getBottom() > scroller.getScrollY()) return i;
        return 0;
    }

    public void setTopAction(final int index) {
        if (index < actionList.getChildCount()) scroller.post(() -> scroller.scrollTo(0, actionList.getChildAt(index).getTop()));
    }

    public void release() {
        activity = null;
        callbacks = null;
    }
}
