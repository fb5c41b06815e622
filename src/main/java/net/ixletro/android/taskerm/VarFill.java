package net.ixletro.android.taskerm;

/**
 * Where a menu's items come from (argument 1): listed by hand, or filled from the variable (or
 * array) of argument 2. Argument 4 is the layout of each item, which a template can give.
 */
public class VarFill {
    /** In the order of the source choice. */
    public enum Mode {Manual, Var, VarArray}

    private final SceneElements element;

    VarFill(SceneElements element) {
        this.element = element;
    }

    public Mode getFillType() {
        return Mode.values()[element.getIntArg(getFillTypeArgNo()).getValue()];
    }

    public void setFillType(Mode mode) {
        element.setIntArg(getFillTypeArgNo(), mode.ordinal());
    }

    public int getFillTypeArgNo() {
        return 1;
    }

    public int getVarArgNo() {
        return 2;
    }

    public int getTemplateArgNo() {
        return 4;
    }
}
