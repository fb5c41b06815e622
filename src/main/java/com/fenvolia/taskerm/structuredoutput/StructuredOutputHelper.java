package com.fenvolia.taskerm.structuredoutput;

import android.os.Bundle;

import net.ixletro.android.taskerm.ContextItem;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A plugin's structured output: a variable whose value is JSON becomes one variable per field
 * (%var.field), beside the variable itself.
 */
public final class StructuredOutputHelper {
    private StructuredOutputHelper() {
    }

    public static void apply(Bundle vars, ContextItem from) {
        if (vars == null) return;
        for (String key : new ArrayList<>(vars.keySet())) {
            Object v = vars.get(key);
            if (!(v instanceof String) || !((String) v).trim().startsWith("{")) continue;
            try {
                JSONObject json = new JSONObject((String) v);
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String field = it.next();
                    vars.putString(key + "." + field, json.optString(field));
                }
            } catch (JSONException e) {
                // not JSON after all: the value stays as it is
            }
        }
    }
}
