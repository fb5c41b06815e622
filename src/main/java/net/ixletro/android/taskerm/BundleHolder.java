package net.ixletro.android.taskerm;

import android.content.Context;
import android.os.Bundle;


/**
 * A plugin's saved data: a Bundle whose text values may name variables, filled in when the plugin
 * is queried.
 */
public class BundleHolder {
    private Bundle data;

    public BundleHolder(Bundle data) {
        this.data = data;
    }

    public boolean isSet() {
        return data != null && !data.isEmpty();
    }

    /** Unparcels the data, so a bad bundle fails here rather than in the query. */
    public void prepare() {
        data.size();
    }

    /** The data with "%name" values replaced from vars, under the bundle extra where the plugin's editor put it, as the plugin intent's extras. */
    public Bundle getExtras(Context context, String label, Bundle vars) {
        Bundle out = new Bundle(data);
        for (String key : data.keySet()) {
            Object v = data.get(key);
            if (v instanceof String && vars != null && vars.containsKey((String) v)) out.putString(key, vars.getString((String) v));
        }
        Bundle extras = new Bundle();
        extras.putBundle(Plugins.EXTRA_BUNDLE, out);
        return extras;
    }

    public Bundle getData() {
        return data;
    }

    public void setData(Bundle data) {
        this.data = data;
    }
}
