/*
 * Builds an ExpressionEntry whose handler asks for an expression and optional matching values,
 * then joins them with plus signs. ArrayOptionFormatter derives the entry's title from titleRes,
 * and the function identifier becomes its hint.
 */
package com.fenvolia.taskerm.helper.actions;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function5;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class FunctionCallFactory extends Lambda<ActionHelper.ExpressionEntry> implements Function5<Integer, Integer, String, Boolean, Function1<? super String, ? extends String>, ActionHelper.ExpressionEntry> {
    private final ExpressionEntryFactory entryFactory;
    private final MatchExpressionBuilder builder;

    // Applies the default arguments flagged in mask
    public static ActionHelper.ExpressionEntry createFunctionCall$default(FunctionCallFactory factory, int titleRes, int hintRes, String functionIdentifier, boolean multiLine, Function1 expressionTransform, int mask, Object marker) {
        // Only bit 8 has a default here, and it drops the expression transform.
        if ((mask & 8) != 0) {
            expressionTransform = null;
        }
        return factory.createFunctionCall(titleRes, hintRes, functionIdentifier, multiLine, expressionTransform);
    }

    public final ActionHelper.ExpressionEntry createFunctionCall(int titleRes, int hintRes, String functionIdentifier, boolean multiLine, Function1<? super String, String> expressionTransform) {
        Intrinsics.checkNotNullParameter(functionIdentifier, "functionIdentifier");
        // Joining is not forced: matching values "a" and expression "x" give "+a+x", and no values
        // give just "x". The same titleRes serves as the dialog title and as the option id for the
        // entry title.
        return ExpressionEntryFactory.createEntry$default(entryFactory, titleRes, null, functionIdentifier, this.builder.createMatchBuilder(titleRes, hintRes, multiLine, null, "+", "+", false, expressionTransform), 1, null);
    }

    @Override
    public ActionHelper.ExpressionEntry invoke(Integer titleRes, Integer hintRes, String functionIdentifier, Boolean multiLine, Function1<? super String, ? extends String> expressionTransform) {
        return createFunctionCall(titleRes, hintRes, functionIdentifier, multiLine, (Function1<? super String, String>) expressionTransform);
    }

    FunctionCallFactory(ExpressionEntryFactory entryFactory, MatchExpressionBuilder builder) {
        super(5);
        this.entryFactory = entryFactory;
        this.builder = builder;
    }
}
