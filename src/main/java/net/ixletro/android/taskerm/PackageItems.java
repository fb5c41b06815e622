package net.ixletro.android.taskerm;

import java.util.ArrayList;
import java.util.List;

/**
 * The plugin states and events of an app, which must be asked again when the app is updated.
 */
public final class PackageItems {
    private PackageItems() {
    }

    public enum Type { Condition, Event }

    /**
     * The class names of the app's plugins of the type that the monitor's profiles use (each
     * asked again by its class name); null for none.
     */
    public static List<String> find(Type type, String pkg) {
        List<String> names = new ArrayList<>();
        AppData data = AppData.getExecData(null);
        for (Profile p : data.getProfiles(-2))
            for (int slot = 4; slot <= 7; slot++) {
                ProfileContext c = p.getContext(slot);
                int code = c instanceof CodeFilter ? ((CodeFilter) c).getCode() : c instanceof Action ? ((Action) c).getCode() : -1;
                boolean ofType = type == Type.Condition ? c instanceof CodeFilter : c instanceof Action;
                if (ofType && ActionUtil.isPlugin(code) && pkg.equals(PluginHelper.getPackage(code)) && !names.contains(PluginHelper.getClassName(code)))
                    names.add(PluginHelper.getClassName(code));
            }
        return names.isEmpty() ? null : names;
    }
}
