package net.ixletro.android.taskerm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcel;

import java.util.ArrayList;

/**
 * Plugins: other apps' activities that configure an action, state or event for this app. They
 * answer the plugin edit intent; an action's code is 1000 plus a number taken from its
 * component, or one of the codes of the plugins the app knows by name; a condition's is the
 * monitor's.
 */
public final class Plugins {
    public enum Kind {Action, Condition, Event}

    static final String ACTION_EDIT = "com.twofortyfouram.locale.intent.action.EDIT_SETTING";
    static final String ACTION_EDIT_CONDITION = "com.twofortyfouram.locale.intent.action.EDIT_CONDITION";
    static final String EXTRA_BUNDLE = "com.twofortyfouram.locale.intent.extra.BUNDLE";
    static final String EXTRA_VARIABLES = "net.ixletro.android.taskerm.extras.RELEVANT_VARIABLES";
    /** The largest configuration a plugin may store, in bytes. */
    private static final int MAX_SIZE = 25 * 1024;

    private Plugins() {
    }

    public static int codeOf(ComponentName component) {
        return 1000 + (component.flattenToString().hashCode() & 0x7fffff);
    }

    /** A condition's code is the monitor's: that of the query receiver in its editor's package (PluginHelper.getCode). */
    private static int codeOf(Kind kind, ComponentName component) {
        return kind == Kind.Condition ? PluginHelper.getCode(PluginHelper.PluginType.Condition, component.getPackageName(), null) : codeOf(component);
    }

    /** The edit activities of the installed plugins of kind (conditions answer their own action; the monitor's plugins are found again for their codes). */
    private static java.util.List<ResolveInfo> query(Context context, Kind kind) {
        if (kind == Kind.Condition) PluginHelper.init(context);
        return context.getPackageManager().queryIntentActivities(new Intent(kind == Kind.Condition ? ACTION_EDIT_CONDITION : ACTION_EDIT), PackageManager.GET_META_DATA);
    }

    /** The plugin's edit activity, null when no installed app has one for code. */
    static ComponentName find(Context context, Kind kind, int code) {
        for (ResolveInfo ri : query(context, kind)) {
            ComponentName c = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
            if (codeOf(kind, c) == code) return c;
        }
        return null;
    }

    /** The edit activity of the plugin with code, of any kind. */
    static ComponentName find(Context context, int code) {
        ComponentName c = find(context, Kind.Condition, code);
        return c != null ? c : find(context, Kind.Action, code);
    }

    /** The codes of the installed plugins of kind; conditions only where the monitor can query them (a query receiver in the editor's package). */
    public static java.util.List<Integer> getCodes(Context context, Kind kind) {
        java.util.List<Integer> codes = new ArrayList<>();
        for (ResolveInfo ri : query(context, kind)) {
            int code = codeOf(kind, new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
            if (code != -1) codes.add(code);
        }
        return codes;
    }

    /** The label of the plugin's edit activity; the code itself when it is not installed. */
    public static String getLabel(Context context, Kind kind, int code) {
        for (ResolveInfo ri : query(context, kind))
            if (codeOf(kind, new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name)) == code) return ri.loadLabel(context.getPackageManager()).toString();
        return String.valueOf(code);
    }

    /** The label of the plugin with code, null when none is installed. */
    static String getLabel(int code) {
        Context context = com.fenvolia.taskerm.util.TaskerApp.get();
        ComponentName c = context == null ? null : find(context, code);
        if (c == null) return null;
        try {
            return context.getPackageManager().getActivityInfo(c, 0).loadLabel(context.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isInstalled(Kind kind, int code) {
        return find(com.fenvolia.taskerm.util.TaskerApp.get(), kind, code) != null;
    }

    /** The intent that opens the plugin's editor on its current configuration. */
    public static Intent getEditIntent(Context context, Kind kind, Bundle current, int code, ArrayList<String> variables) {
        ComponentName c = find(context, kind, code);
        if (c == null) return null;
        Intent i = new Intent(kind == Kind.Condition ? ACTION_EDIT_CONDITION : ACTION_EDIT).setComponent(c);
        if (current != null) i.putExtra(EXTRA_BUNDLE, current);
        i.putStringArrayListExtra(EXTRA_VARIABLES, variables);
        return i;
    }

    /** The configuration a plugin's editor returned, with its description under ArgValueText.BLURB. */
    public static Bundle getBundle(Intent data) {
        Bundle b = data == null ? null : data.getBundleExtra(EXTRA_BUNDLE);
        if (b == null) return null;
        Bundle out = new Bundle(b);
        String blurb = data.getStringExtra(ArgValueText.BLURB);
        if (blurb != null) out.putString(ArgValueText.BLURB, blurb);
        return out;
    }

    public static boolean isSizeOk(Bundle b) {
        Parcel p = Parcel.obtain();
        try {
            p.writeBundle(b);
            return p.dataSize() <= MAX_SIZE;
        } finally {
            p.recycle();
        }
    }

    /** After a state's configuration: warns when the plugin that made it is gone. */
    public static void processAction(CodeFilter state, int code, Kind kind) {
        if (!isInstalled(kind, code)) Logger.warn("Plugins", state.getDisplayName() + ": plugin not installed");
    }

    /** After a configuration: warns when the plugin that made it is gone. */
    public static void processAction(ActionDef action, int code, Kind kind) {
        if (!isInstalled(kind, code)) Logger.warn("Plugins", action.getName() + ": plugin not installed");
    }
}
