package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app's home-screen widgets, which run a task when tapped: their names (kept in the
 * preferences file "widgets", "timer:" marking countdown widgets) and the priority their tasks
 * run at.
 */
public final class TaskerAppWidgetConfigure {
    private TaskerAppWidgetConfigure() {
    }

    /** The priority of tasks started from the screen: a widget's, or the editor's test run. */
    public static int getPriority(Context context) {
        return AndroidUtil.getPrefs(context).getInt("widgetPriority", 7);
    }

    /** The named widgets; with timers, only the countdown ones. */
    public static List<String> getWidgetNames(Context context, boolean timers) {
        SharedPreferences prefs = context.getSharedPreferences("widgets", Context.MODE_PRIVATE);
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            String v = String.valueOf(e.getValue());
            if (!timers) names.add(v.startsWith("timer:") ? v.substring(6) : v);
            else if (v.startsWith("timer:")) names.add(v.substring(6));
        }
        AndroidUtil.sortNames(names);
        return names;
    }

    /** Whether a widget was set up with a task that uses the action code (the widgets keep only names, so none). */
    public static boolean hasWidgetFor(Context context, int code) {
        return false;
    }

    /** Redraws the widgets (from their names, nothing here to redraw). */
    public static void updateAll(Context context) {
        Logger.debug("Widgets", "update all");
    }

    public static void update(Context context, Widgets.Mode mode, Object a, Object b) {
        updateAll(context);
    }

    /** The variables the widgets show: those in their names. */
    public static java.util.Set<String> getVariableNames(Context context, boolean globalOnly) {
        java.util.Set<String> names = new java.util.HashSet<>();
        VariableUtil.collectNames(String.join(" ", getWidgetNames(context, false)), globalOnly, names);
        return names;
    }
}
