/*
 * Holds an action's conditions in order, builds them from a Bundle or packs them into one keyed by
 * index, and shows them joined by AND.
 */
package net.ixletro.android.taskerm;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The conditions of an action; all must hold for it to run.
 */
public class ConditionList {
    private final List<Condition> conditions = new ArrayList<>();

    public ConditionList(Condition... conditions) {
        for (Condition c : conditions) this.conditions.add(c);
    }

    ConditionList(Bundle b) {
        // Reads keys "0", "1", ... until the first missing one, mirroring pack; a gap ends the
        // list there.
        for (int i = 0; b.containsKey(String.valueOf(i)); i++) conditions.add(new Condition(b.getBundle(String.valueOf(i))));
    }

    int size() {
        return conditions.size();
    }

    Condition get(int i) {
        return conditions.get(i);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The separator goes before every condition but the first, e.g. "%x ~ on* AND %y Set".
        for (Condition c : conditions) sb.append(sb.length() == 0 ? "" : " AND ").append(c);
        return sb.toString();
    }

    Bundle pack() {
        Bundle b = new Bundle();
        for (int i = 0; i < conditions.size(); i++) b.putBundle(String.valueOf(i), conditions.get(i).pack());
        return b;
    }
}
