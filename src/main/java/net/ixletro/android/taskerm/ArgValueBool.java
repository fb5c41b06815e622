package net.ixletro.android.taskerm;

import android.os.Bundle;

/**
 * A yes/no argument, shown as a checkbox or, for a choice of two or more, as the index of the
 * choice.
 */
public class ArgValueBool extends ActionArg {
    private Integer index;

    @Override
    public boolean isSet() {
        return index != null;
    }

    public boolean getValue() {
        return index != null && index != 0;
    }

    public int getIndex() {
        return index == null ? 0 : index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void setValue(String value) {
        index = Boolean.parseBoolean(value) ? 1 : 0;
    }

    @Override
    public void clear() {
        index = null;
    }

    @Override
    void pack(Bundle b) {
        if (index != null) b.putInt("bool", index);
    }

    @Override
    void unpack(Bundle b) {
        index = b.containsKey("bool") ? b.getInt("bool") : null;
    }

    /** getValue, as the monitor calls it. */
    public boolean isChecked() {
        return getValue();
    }
}
