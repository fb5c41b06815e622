package net.ixletro.android.taskerm;

import android.os.Bundle;

/**
 * One argument of an action; its kind decides what it holds. Packed as a Bundle.
 */
public abstract class ActionArg {

    public abstract boolean isSet();

    public abstract void clear();

    /** Sets the value from its text form. */
    public abstract void setValue(String value);

    /** Sets a variable reference in place of a value. */
    public void setVariable(String name) {
        setValue(name);
    }

    /** Sets the value from a picked app: the package, and its component when there is one. */
    public void setValues(String pkg, String cls) {
        setValue(cls == null ? pkg : pkg + "/" + cls);
    }

    abstract void pack(Bundle b);

    abstract void unpack(Bundle b);

    /** A new, unset argument of the given kind (see ActionUtil.getKind); null for kind 6. */
    static ActionArg create(int kind) {
        switch (kind) {
            case 0: return new ArgValue();
            case 1: return new ArgValueConfig();
            case 2: return new AppListArg();
            case 3: return new ArgValueBool();
            case 4: return new ArgValueLocation();
            case 5: return new ArgValueText();
            default: return null;
        }
    }
}
