package net.ixletro.android.taskerm;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The texts tasks set on the app's widgets, by widget id; a stored copy (preferences file
 * "widgetstore") lets a profile put a widget back as it was.
 */
public final class WidgetStore {
    private WidgetStore() {
    }

    /** A widget's id and text. */
    public static final class Entry {
        final int id;
        final String text;

        Entry(int id, String text) {
            this.id = id;
            this.text = text;
        }
    }

    private static final Map<Integer, String> current = new HashMap<>();

    /** The widget as it is now. */
    public static synchronized Entry lookup(int id) {
        return new Entry(id, current.get(id));
    }

    /** Keeps a copy of the widget as it is now. */
    public static void store(Context context, Entry widget) {
        context.getSharedPreferences("widgetstore", Context.MODE_PRIVATE).edit().putString(String.valueOf(widget.id), widget.text).apply();
    }
}
