package net.ixletro.android.taskerm;

import android.content.res.Resources;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * A task: a named list of actions run in order, at a priority. Its code identifies it: a stored
 * task's id, or for a profile's task the profile's base code plus the kind (see
 * Profile.getBaseCode). A task run for a profile may carry the profile id, a label, local
 * variables and the caller that started it.
 */
public class Task {
    private String name;
    private int priority = 5;
    private final List<ActionDef> actions = new ArrayList<>();
    private int code = 0;
    private int profileId = -1;
    private String label;
    private Bundle localVars;
    private String caller;

    /** Orders tasks by priority, lowest first, so a later task is the more important one. */
    public static class OrderComparator implements Comparator<Task> {
        @Override
        public int compare(Task a, Task b) {
            return Integer.compare(a.priority, b.priority);
        }
    }

    public Task(String name) {
        this.name = name;
    }

    /** The task pack gave. */
    public Task(DataBundle data) {
        this(data.toBundle().getString("name", ""));
        Bundle b = data.toBundle();
        code = b.getInt("code");
        priority = b.getInt("priority", 5);
        Bundle packed = b.getBundle("actions");
        for (int i = 0; packed != null && packed.containsKey(String.valueOf(i)); i++)
            actions.add(new ActionDef(new DataBundle(packed.getBundle(String.valueOf(i)))));
    }

    /** Its name, code, priority and actions. */
    public DataBundle pack(int flags) {
        Bundle b = new Bundle();
        b.putString("name", name);
        b.putInt("code", code);
        b.putInt("priority", priority);
        Bundle packed = new Bundle();
        for (int i = 0; i < actions.size(); i++) packed.putBundle(String.valueOf(i), actions.get(i).pack(flags).toBundle());
        b.putBundle("actions", packed);
        return new DataBundle(b);
    }

    public boolean isNamed() {
        return !name.isEmpty();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The name, else the label, else the code. */
    public String getName(Resources res) {
        return !name.isEmpty() ? name : label != null ? label : "#" + code;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getProfileId() {
        return profileId;
    }

    public void setProfileId(int profileId) {
        this.profileId = profileId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean hasLocalVars() {
        return localVars != null;
    }

    public Bundle getLocalVars() {
        return localVars;
    }

    public void setLocalVariables(Bundle vars) {
        localVars = vars;
    }

    public boolean hasCaller() {
        return caller != null;
    }

    public String getCaller() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    /** The local variable that holds parameter n (from 1) of a task started with parameters. */
    public static String getParamName(int n) {
        return "%par" + n;
    }

    /** A copy with its own action list (the actions themselves are shared). */
    public Task copy() {
        Task t = new Task(name);
        t.priority = priority;
        t.actions.addAll(actions);
        t.code = code;
        t.profileId = profileId;
        t.label = label;
        t.localVars = localVars;
        t.caller = caller;
        return t;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getActionCount() {
        return actions.size();
    }

    /** The action at index, null past the last one. */
    public ActionDef getAction(int index) {
        return (index >= 0 && index < actions.size()) ? actions.get(index) : null;
    }

    public void addAction(ActionDef action) {
        actions.add(action);
    }

    public List<ActionDef> getActions() {
        return actions;
    }

    public int size() {
        return actions.size();
    }

    public void removeAction(int index) {
        actions.remove(index);
    }

    public void moveAction(int from, int to) {
        actions.add(to, actions.remove(from));
    }

    /** The labels of the task's actions, for goto targets. */
    public ArrayList<String> getLabels() {
        ArrayList<String> labels = new ArrayList<>();
        for (ActionDef a : actions) if (a.hasLabel()) labels.add(a.getLabel());
        return labels;
    }

    /** setLocalVariables, as parts of the monitor call it. */
    public void setVariables(Bundle vars) {
        setLocalVariables(vars);
    }
}
