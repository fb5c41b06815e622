package net.ixletro.android.taskerm;

import android.os.Bundle;

/**
 * One condition of an action: left side, operator and right side, e.g. "%x ~ on*".
 */
public class Condition {
    /** The operators, in the order of the editor's operator spinner. */
    static final String[] OPERATORS = {"~", "!~", "=", "!=", "<", ">", "Set", "!Set"};

    private final String lhs;
    private final int op;
    private final String rhs;

    /** An empty condition, for the user to fill in. */
    public Condition() {
        this("", 0, "");
    }

    Condition(String lhs, int op, String rhs) {
        this.lhs = lhs;
        this.op = op;
        this.rhs = rhs;
    }

    Condition(Bundle b) {
        this(b.getString("lhs"), b.getInt("op"), b.getString("rhs"));
    }

    String getLhs() {
        return lhs;
    }

    int getOp() {
        return op;
    }

    String getRhs() {
        return rhs;
    }

    /** Set and !Set take no right side. */
    boolean isComplete() {
        return !lhs.isEmpty() && (op >= 6 || !rhs.isEmpty());
    }

    @Override
    public String toString() {
        return lhs + " " + OPERATORS[op] + (op >= 6 ? "" : " " + rhs);
    }

    Bundle pack() {
        Bundle b = new Bundle();
        b.putString("lhs", lhs);
        b.putInt("op", op);
        b.putString("rhs", rhs);
        return b;
    }
}
