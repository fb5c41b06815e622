/*
 * Stores one optional string: null means unset and reads as "", and pack and unpack carry it under
 * "str".
 */
package net.ixletro.android.taskerm;

import android.os.Bundle;

/**
 * A text argument.
 */
public class ArgValueConfig extends ActionArg {
    private String value;

    @Override
    public boolean isSet() {
        return value != null;
    }

    /** The text, "" when unset. */
    public String getValue() {
        return value == null ? "" : value;
    }

    @Override
    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void clear() {
        value = null;
    }

    @Override
    void pack(Bundle b) {
        // The key is left out when unset, so unpack's getString gives null back and the value
        // stays unset.
        if (value != null) b.putString("str", value);
    }

    @Override
    void unpack(Bundle b) {
        value = b.getString("str");
    }

    /** getValue, as the monitor calls it. */
    public String getText() {
        return getValue();
    }
}
