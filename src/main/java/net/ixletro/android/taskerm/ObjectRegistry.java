package net.ixletro.android.taskerm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The Java objects that running tasks have created, by name.
 */
public class ObjectRegistry {
    private final Map<String, Object> objects = new TreeMap<>();

    public synchronized void put(String name, Object object) {
        objects.put(name, object);
    }

    /** The names, in a list the caller may change. */
    public synchronized List<String> getNames() {
        return new ArrayList<>(objects.keySet());
    }

    public synchronized Class<?> getType(String name) {
        Object o = objects.get(name);
        return o == null ? null : o.getClass();
    }
}
