/*
 * Builds a handler for a match expression with a fixed title, hint and joiners, and optionally
 * starts the expression with a prefix.
 */
package com.fenvolia.taskerm.helper.actions;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import net.ixletro.android.taskerm.R;

final class ExpressionFactory extends Lambda implements Function1 {
    private final MatchExpressionBuilder builder;

    @Override
    public Object invoke(Object prefix) {
        return buildMatchAction((String) prefix);
    }

    // Applies the default arguments flagged in mask
    public static Function0 buildMatchAction$default(ExpressionFactory factory, String prefix, int mask, Object marker) {
        if ((mask & 1) != 0) {
            prefix = null;
        }
        return factory.buildMatchAction(prefix);
    }

    public final Function0<String> buildMatchAction(String prefix) {
        // The joiners are "$" and "?" and joining is forced, so with no matching values entered,
        // expression "x" and a null prefix still give "$?x". Mask 128 drops any transform.
        return MatchExpressionBuilder.createMatchBuilder$default(this.builder, R.string.values_of_matching_elements, R.string.expression_to_match, false, prefix, "$", "?", true, null, 128, null);
    }

    ExpressionFactory(MatchExpressionBuilder builder) {
        super(1);
        this.builder = builder;
    }
}
