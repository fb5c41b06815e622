package com.fenvolia.taskerm.helper.actions;

import d.f.a.a_2;
import d.f.a.r;
import d.f.b.k;
import d.f.b.l;

/**
 * Adapts the four untyped arguments to createEntry. Wrong argument types make the casts throw
 * ClassCastException.
 */
final class ExpressionEntryFactory extends l implements r {
    private final ArrayOptionFormatter optionFormatter;
    private final ActionHelper helper;

    @Override
    public Object a(Object optionIndex, Object title, Object hint, Object inputHandler) {
        return createEntry(((Number) optionIndex).intValue(), (String) title, (String) hint, (a_2) inputHandler);
    }

    // Applies the default arguments flagged in mask
    public static ActionHelper.ExpressionEntry createEntry$default(ExpressionEntryFactory factory, int optionIndex, String title, String hint, a_2 inputHandler, int mask, Object marker) {
        // With mask 1, any passed title is dropped and the formatted optionIndex is used instead.
        if ((mask & 1) != 0) {
            title = factory.optionFormatter.formatArrayOption(optionIndex);
        }
        return factory.createEntry(optionIndex, title, hint, inputHandler);
    }

    public final ActionHelper.ExpressionEntry createEntry(int optionIndex, String title, String hint, a_2<String> inputHandler) {
        k.b(title, "title");
        k.b(inputHandler, "inputHandler");
        // The argument order differs here: hint goes last, after inputHandler.
        return helper.new ExpressionEntry(title, inputHandler, hint);
    }

    ExpressionEntryFactory(ActionHelper helper, ArrayOptionFormatter optionFormatter) {
        super(4);
        this.helper = helper;
        this.optionFormatter = optionFormatter;
    }
}
