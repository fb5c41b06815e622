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
}
