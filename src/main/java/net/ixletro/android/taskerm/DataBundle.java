package net.ixletro.android.taskerm;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The packed form of the app's data (an action, a list item, a scene element): a Bundle, which
 * also has a text form. The text form is JSON whose keys carry the value's type ("i:" int, "l:"
 * long, "z:" boolean, "s:" String, "S:" String list, "b:" nested Bundle), so it reads back into
 * the same Bundle.
 */
public class DataBundle {
    private final Bundle bundle;

    public DataBundle(Bundle bundle) {
        this.bundle = (bundle == null) ? new Bundle() : bundle;
    }

    /** Reads the text form made by asString. */
    public DataBundle(String text) {
        try {
            this.bundle = fromJson(new JSONObject(text));
        } catch (JSONException e) {
            throw new IllegalArgumentException("bad packed data: " + e.getMessage());
        }
    }

    public Bundle toBundle() {
        return bundle;
    }

    public String asString() {
        try {
            return toJson(bundle).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject toJson(Bundle b) throws JSONException {
        JSONObject o = new JSONObject();
        for (String key : b.keySet()) {
            Object v = b.get(key);
            if (v instanceof Integer) o.put("i:" + key, v);
            else if (v instanceof Long) o.put("l:" + key, v);
            else if (v instanceof Boolean) o.put("z:" + key, v);
            else if (v instanceof String) o.put("s:" + key, v);
            else if (v instanceof Bundle) o.put("b:" + key, toJson((Bundle) v));
            else if (v instanceof ArrayList) o.put("S:" + key, new JSONArray((ArrayList) v));
            else if (v != null) o.put("s:" + key, v.toString());
        }
        return o;
    }

    private static Bundle fromJson(JSONObject o) throws JSONException {
        Bundle b = new Bundle();
        for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
            String typed = keys.next();
            String key = typed.substring(2);
            switch (typed.charAt(0)) {
                case 'i': b.putInt(key, o.getInt(typed)); break;
                case 'l': b.putLong(key, o.getLong(typed)); break;
                case 'z': b.putBoolean(key, o.getBoolean(typed)); break;
                case 'b': b.putBundle(key, fromJson(o.getJSONObject(typed))); break;
                case 'S': {
                    JSONArray a = o.getJSONArray(typed);
                    ArrayList<String> list = new ArrayList<>();
                    for (int i = 0; i < a.length(); i++) list.add(a.getString(i));
                    b.putStringArrayList(key, list);
                    break;
                }
                default: b.putString(key, o.getString(typed));
            }
        }
        return b;
    }
}
