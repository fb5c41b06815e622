/*
 * Holds either a fixed int or a variable name, never both: each setter clears the other field, and
 * getValue reads 0 when only a variable or nothing is set.
 */
package net.ixletro.android.taskerm;

import android.os.Bundle;

/**
 * An int argument: a number, or a variable that gives one when the action runs.
 */
public class ArgValue extends ActionArg {
    private Integer value;
    private String variable;

    @Override
    public boolean isSet() {
        return value != null || variable != null;
    }

    public int getValue() {
        return value == null ? 0 : value;
    }

    public void setValue(int value) {
        this.value = value;
        this.variable = null;
    }

    public boolean isVariable() {
        return variable != null;
    }

    public String getVariable() {
        return variable;
    }

    @Override
    public void setVariable(String name) {
        this.variable = name;
        this.value = null;
    }

    @Override
    public void setValue(String text) {
        // Text that parses as an integer becomes the value, so "42" gives 42. Anything else, such
        // as "%count", is kept as a variable name.
        Integer v = AndroidUtil.parseInteger(text);
        if (v == null) setVariable(text);
        else setValue(v.intValue());
    }

    @Override
    public void clear() {
        value = null;
        variable = null;
    }

    @Override
    void pack(Bundle b) {
        if (value != null) b.putInt("int", value);
        if (variable != null) b.putString("var", variable);
    }

    @Override
    void unpack(Bundle b) {
        // containsKey keeps a missing number unset, since getInt would give 0.
        value = b.containsKey("int") ? b.getInt("int") : null;
        variable = b.getString("var");
    }

    /** getValue, as the monitor calls it. */
    public int getInt() {
        return getValue();
    }
}
