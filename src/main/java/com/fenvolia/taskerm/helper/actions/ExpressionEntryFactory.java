/*
 * Creates ActionHelper.ExpressionEntry objects for a helper. Each entry pairs a title and hint
 * with a handler that produces the expression text. The $default entry point takes a title from
 * ArrayOptionFormatter when bit 1 of the mask is set, so callers may pass only the option's
 * resource id.
 */
package com.fenvolia.taskerm.helper.actions;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ExpressionEntryFactory extends Lambda implements Function4 {
    private final ArrayOptionFormatter optionFormatter;
    private final ActionHelper helper;

    @Override
    public Object invoke(Object optionIndex, Object title, Object hint, Object inputHandler) {
        return createEntry(((Number) optionIndex).intValue(), (String) title, (String) hint, (Function0) inputHandler);
    }

    // Applies the default arguments flagged in mask
    public static ActionHelper.ExpressionEntry createEntry$default(ExpressionEntryFactory factory, int optionIndex, String title, String hint, Function0 inputHandler, int mask, Object marker) {
        if ((mask & 1) != 0) {
            title = factory.optionFormatter.formatArrayOption(optionIndex);
        }
        return factory.createEntry(optionIndex, title, hint, inputHandler);
    }

    /**
     * title and inputHandler must be non-null, while hint is passed through unchecked and may be
     * null.
     */
    public final ActionHelper.ExpressionEntry createEntry(int optionIndex, String title, String hint, Function0<String> inputHandler) {
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(inputHandler, "inputHandler");
        return helper.new ExpressionEntry(title, inputHandler, hint);
    }

    ExpressionEntryFactory(ActionHelper helper, ArrayOptionFormatter optionFormatter) {
        super(4);
        this.helper = helper;
        this.optionFormatter = optionFormatter;
    }
}
