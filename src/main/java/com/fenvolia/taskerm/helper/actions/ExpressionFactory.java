package com.fenvolia.taskerm.helper.actions;

import d.f.a.a_2;
import d.f.a.b_2;
import d.f.b.l;

import net.ixletro.android.taskerm.R;

final class ExpressionFactory extends l implements b_2 {
    private final MatchExpressionBuilder builder;

    @Override
    public Object invoke(Object prefix) {
        return buildMatchAction((String) prefix);
    }

    // Applies the default arguments flagged in mask
    public static a_2 buildMatchAction$default(ExpressionFactory factory, String prefix, int mask, Object marker) {
        if ((mask & 1) != 0) {
            prefix = null;
        }
        return factory.buildMatchAction(prefix);
    }

    public final a_2<String> buildMatchAction(String prefix) {
        // Mask 128 clears only expressionTransform, so prefix is kept. The "$" and "?" joiners are
        // always added: empty values and expression "abc" give "$?abc".
        return MatchExpressionBuilder.createMatchBuilder$default(this.builder, R.string.values_of_matching_elements, R.string.expression_to_match, false, prefix, "$", "?", true, null, 128, null);
    }

    ExpressionFactory(MatchExpressionBuilder builder) {
        super(1);
        this.builder = builder;
    }
}
