package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;

import io.reactivex.Completable;

import java.util.HashMap;
import java.util.Map;

/**
 * One action of a task: its code, its arguments (their kinds come from the action table), an
 * optional label, its conditions, its item list and whether the task stops when it fails.
 * pack gives the Bundle form that the editor passes around and that asString turns into text.
 */
public class ActionDef {
    private final int code;
    private final ActionArg[] args;
    private final boolean[] enabled;
    private String label;
    private boolean unchecked = true;
    private int selection = -1;
    private ConditionList conditions;
    private ItemList itemList;
    private Bundle items;
    private boolean active = true;

    /** A new action with every argument unset. */
    public ActionDef(int code) {
        this.code = code;
        int n = ActionUtil.getArgCount(code);
        args = new ActionArg[n];
        enabled = new boolean[n];
        for (int i = 0; i < n; i++) args[i] = ActionArg.create(ActionUtil.getKind(code, i));
    }

    /** The action that pack gave. */
    public ActionDef(DataBundle data) {
        this(data.toBundle().getInt("code"));
        Bundle b = data.toBundle();
        label = b.getString("label");
        unchecked = b.getBoolean("unchecked", true);
        selection = b.getInt("sel", -1);
        active = b.getBoolean("active", true);
        Bundle packed = b.getBundle("args");
        for (int i = 0; i < args.length; i++)
            if (args[i] != null && packed != null && packed.containsKey(String.valueOf(i))) args[i].unpack(packed.getBundle(String.valueOf(i)));
        if (b.containsKey("conds")) conditions = new ConditionList(b.getBundle("conds"));
        items = b.getBundle("items");
    }

    public DataBundle pack(int flags) {
        Bundle b = new Bundle();
        b.putInt("code", code);
        if (label != null) b.putString("label", label);
        b.putBoolean("unchecked", unchecked);
        b.putInt("sel", selection);
        b.putBoolean("active", active);
        Bundle packed = new Bundle();
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) continue;
            Bundle a = new Bundle();
            args[i].pack(a);
            packed.putBundle(String.valueOf(i), a);
        }
        b.putBundle("args", packed);
        if (conditions != null) b.putBundle("conds", conditions.pack());
        if (itemList != null) items = itemList.pack();
        if (items != null) b.putBundle("items", items);
        return new DataBundle(b);
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return ActionUtil.getName(code);
    }

    public boolean hasLabel() {
        return label != null && !label.isEmpty();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** Whether the task stops when this action fails; the editor's "continue after error" box is its inverse. */
    public boolean stopsOnError() {
        return unchecked;
    }

    public void setUnchecked(boolean unchecked) {
        this.unchecked = unchecked;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }

    public int getArgCount() {
        return args.length;
    }

    /** 0 int, 1 string, 2 app, 3 bool, 4 icon, 5 plugin data, 6 none. */
    public int getArgType(int i) {
        return ActionUtil.getKind(code, i);
    }

    public String getArgName(Resources res, int i) {
        return ActionUtil.getArgLabel(code, i);
    }

    public ArgSpec getArgSpec(int i) {
        return new ArgSpec(i);
    }

    public ActionArg getArg(int i) {
        return args[i];
    }

    /**
     * Sets argument i from a value's text form, whatever its kind (number, yes/no, text); yes/no
     * in a number or choice argument (an Off/On setting) is 1 or 0.
     */
    public void setArg(int i, Object value) {
        if (value instanceof Boolean && args[i] instanceof ArgValue) value = (Boolean) value ? 1 : 0;
        args[i].setValue(String.valueOf(value));
    }

    /** Takes argument i as it is in another action of the same code. */
    public void setArg(int i, ActionArg arg) {
        args[i] = arg;
    }

    /** An app argument, as the monitor adds apps to it. */
    public ChoiceStringArray getStringArrayArg(int i) {
        return new ChoiceStringArray(getAppListArg(i));
    }

    /** Whether the action is switched on in its task. */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public ArgValue getIntArg(int i) {
        return (ArgValue) args[i];
    }

    public void setIntArg(int i, int value) {
        getIntArg(i).setValue(value);
    }

    public ArgValueConfig getStringArg(int i) {
        return (ArgValueConfig) args[i];
    }

    public void setStringArg(int i, String value) {
        getStringArg(i).setValue(value);
    }

    public AppListArg getAppListArg(int i) {
        return (AppListArg) args[i];
    }

    /** Sets the app from text typed in variable mode. */
    public void setAppArg(Context context, int i, String text) {
        getAppListArg(i).setText(context, text);
    }

    public void setAppArg(int i, String pkg, String cls, String label) {
        getAppListArg(i).clear();
        getAppListArg(i).add(pkg, cls, label);
    }

    public ArgValueBool getBoolArg(int i) {
        return (ArgValueBool) args[i];
    }

    public void setBoolArg(int i, boolean value) {
        getBoolArg(i).setIndex(value ? 1 : 0);
    }

    public void setBooleanIntArg(int i, int index) {
        getBoolArg(i).setIndex(index);
    }

    public ArgValueLocation getLocationArg(int i) {
        return (ArgValueLocation) args[i];
    }

    public void setIconArg(int i, IconSpec icon) {
        getLocationArg(i).setIcon(icon);
    }

    public ArgValueText getTextArg(int i) {
        return (ArgValueText) args[i];
    }

    public Bundle getPluginBundle(int i) {
        return getTextArg(i).getData();
    }

    public void setBundleArg(int i, Bundle data) {
        getTextArg(i).setData(data, data.getString(ArgValueText.BLURB));
    }

    /** A mandatory text, app, icon or plugin argument with no value; the editor marks its row. */
    public boolean isArgMarked(int i) {
        int kind = getArgType(i);
        return i < args.length && args[i] != null && !args[i].isSet() && ActionUtil.isArgMandatory(code, i) && kind != 0 && kind != 3;
    }

    /** Whether argument i has a usable value, as resolve last found. */
    public boolean isArgEnabled(int i) {
        return enabled[i];
    }

    /**
     * Relabels app arguments from the package manager and works out which arguments are usable:
     * set, their apps installed, and their variables known (in vars, or the context's scene).
     */
    public void resolve(PackageManager pm, Bundle vars, String contextTag, Object unused) {
        for (int i = 0; i < args.length; i++) {
            ActionArg arg = args[i];
            boolean ok = arg != null && arg.isSet();
            if (ok && arg instanceof AppListArg) ok = ((AppListArg) arg).refresh(pm);
            if (ok && arg instanceof ArgValueConfig) {
                String v = ((ArgValueConfig) arg).getValue();
                if (v.startsWith("%")) ok = v.equals(contextTag) || (vars != null && vars.containsKey(v.substring(1)));
            }
            enabled[i] = ok;
        }
    }

    public ConditionList getConditions() {
        return conditions;
    }

    public void setConditions(ConditionList conditions) {
        this.conditions = conditions;
    }

    /** The conditions from the editor's condition rows. */
    public void applyExtraSettings(ConditionList conditions) {
        this.conditions = conditions;
    }

    /** The name followed by its conditions, e.g. "If %x ~ 1". */
    public String getConditionTitle() {
        return (conditions == null || conditions.size() == 0) ? getName() : getName() + " " + conditions;
    }

    public void initItemList(Context context, ItemList.Style style) {
        itemList = new ItemList(style, items);
    }

    public ItemList getItemList() {
        return itemList;
    }

    /** The permissions the action needs when it runs, with the argument that needs each (-1: the action). */
    public Map<String, Integer> getPermissions(Context context, HashMap<String, Integer> into) {
        Map<String, Integer> permissions = into == null ? new HashMap<>() : into;
        String[] names = PERMISSIONS.get(code);
        if (names != null) for (String name : names) permissions.put(name, -1);
        return permissions;
    }

    private static final Map<Integer, String[]> PERMISSIONS = new HashMap<>();

    static {
        String overlay = "android.permission.SYSTEM_ALERT_WINDOW", settings = "android.permission.WRITE_SETTINGS";
        PERMISSIONS.put(47, new String[]{overlay});
        PERMISSIONS.put(810, new String[]{settings});
        PERMISSIONS.put(812, new String[]{settings});
        PERMISSIONS.put(820, new String[]{settings});
        PERMISSIONS.put(41, new String[]{"android.permission.SEND_SMS"});
        PERMISSIONS.put(101, new String[]{"android.permission.CAMERA"});
    }

    /** The action's page in the help, after "help/ah_" (ActionEdit.showHelp): its entry in the index, which holds the table's actions. */
    public String getHelpPage() {
        for (int tableCode : ActionCodes.codes()) if (tableCode == code) return "index.html#a" + code;
        return null;
    }

    /** The pages ship with the app, so nothing needs fetching before one opens. */
    public Completable prepareHelp() {
        return Completable.complete();
    }

    /** What one argument takes, as help text. */
    public class ArgSpec {
        private final int i;

        ArgSpec(int i) {
            this.i = i;
        }

        public String getHelp(Context context) {
            StringBuilder sb = new StringBuilder(ActionUtil.getArgLabel(code, i)).append(": ");
            String[] choices = ActionUtil.getChoices(context.getResources(), code, i, ActionDef.this);
            if (choices != null) sb.append(String.join(", ", choices));
            else if (getArgType(i) == 0) sb.append(ActionUtil.getMin(code, i) == Integer.MIN_VALUE ? "a number" : ActionUtil.getMin(code, i) + " to " + ActionUtil.getMax(code, i));
            else sb.append(ActionUtil.isArgMandatory(code, i) ? "required" : "optional");
            return sb.toString();
        }
    }

    // ---- names the monitor uses for the members above

    public int getType() {
        return getCode();
    }

    public void setArgString(int i, String value) {
        setStringArg(i, value);
    }

    public void setArgInt(int i, int value) {
        setIntArg(i, value);
    }

    public void setArgBool(int i, boolean value) {
        setBoolArg(i, value);
    }

    public void setArgApp(int i, String pkg, String cls, String label) {
        setAppArg(i, pkg, cls, label);
    }
}
