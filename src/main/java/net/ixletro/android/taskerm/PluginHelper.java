package net.ixletro.android.taskerm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Plugins: other apps' states (conditions) and events, found by the plugin protocol's query
 * actions: receivers, and for events also services. A plugin's code is taken from its component
 * (Plugins.codeOf, as an action plugin's), so it stays while its app stays installed.
 */
public final class PluginHelper {
    private PluginHelper() {
    }

    public enum PluginType {
        Condition("com.twofortyfouram.locale.intent.action.QUERY_CONDITION"),
        Event("net.ixletro.android.tasker.ACTION_QUERY_EVENT");

        final String queryAction;

        PluginType(String queryAction) {
            this.queryAction = queryAction;
        }
    }

    private static final List<ComponentName> plugins = new ArrayList<>();
    private static final List<PluginType> types = new ArrayList<>();
    private static final List<Boolean> services = new ArrayList<>();

    /** Finds the plugins installed. */
    public static synchronized void init(Context context) {
        plugins.clear();
        types.clear();
        services.clear();
        PackageManager pm = context.getPackageManager();
        for (PluginType t : PluginType.values()) {
            for (ResolveInfo ri : pm.queryBroadcastReceivers(new Intent(t.queryAction), 0))
                add(t, new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name), false);
            if (t == PluginType.Event)
                for (ResolveInfo ri : pm.queryIntentServices(new Intent(t.queryAction), 0))
                    add(t, new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name), true);
        }
    }

    private static void add(PluginType type, ComponentName component, boolean service) {
        plugins.add(component);
        types.add(type);
        services.add(service);
    }

    /** The code of the plugin of the type whose receiver class is className (any, when null) in pkg (any, when null), -1 for none. */
    public static synchronized int getCode(PluginType type, String pkg, String className) {
        for (int i = 0; i < plugins.size(); i++)
            if (types.get(i) == type && (className == null || plugins.get(i).getClassName().equals(className)) && (pkg == null || plugins.get(i).getPackageName().equals(pkg)))
                return Plugins.codeOf(plugins.get(i));
        return -1;
    }

    /** The place of the plugin of code (of type, when given) among those found, -1 for none. */
    private static int indexOf(PluginType type, int code) {
        for (int i = 0; i < plugins.size(); i++)
            if ((type == null || types.get(i) == type) && Plugins.codeOf(plugins.get(i)) == code) return i;
        return -1;
    }

    public static synchronized String getName(PluginType type, int code) {
        int i = indexOf(type, code);
        return i >= 0 ? plugins.get(i).flattenToShortString() : "plugin " + code;
    }

    static synchronized String getPackage(int code) {
        int i = indexOf(null, code);
        return i >= 0 ? plugins.get(i).getPackageName() : null;
    }

    static synchronized String getClassName(int code) {
        int i = indexOf(null, code);
        return i >= 0 ? plugins.get(i).getClassName() : null;
    }

    /** The intent that asks the plugin of code (a receiver) its state or event; null for an unknown code. */
    public static Intent buildIntent(Context context, PluginType type, int code, Bundle data) {
        return buildIntent(context, type, code, data, false);
    }

    /** The same, for a plugin that is a service when asService, else a receiver; null when it is not. */
    public static synchronized Intent buildIntent(Context context, PluginType type, int code, Bundle data, boolean asService) {
        int i = indexOf(type, code);
        if (i < 0 || services.get(i) != asService) return null;
        Intent intent = new Intent(type.queryAction).setComponent(plugins.get(i));
        if (data != null) intent.putExtra(Plugins.EXTRA_BUNDLE, data);
        return intent;
    }

    /** The variables a plugin's reply sets: its extras under "%" names. */
    public static Bundle extractVariables(String label, Bundle extras) {
        Bundle vars = new Bundle();
        if (extras != null)
            for (String key : extras.keySet()) {
                Object v = extras.get(key);
                if (key.startsWith("%") && v != null) vars.putString(key, String.valueOf(v));
            }
        return vars;
    }
}
