package com.fenvolia.taskerm.helper.actions;

import com.fenvolia.taskerm.dialog.DialogRx;

import d.f.a.a_2;
import d.f.a.b_2;
import d.f.a.v;
import d.f.b.k;
import d.f.b.l;

import java.util.List;

/**
 * Builds a deferred prompt that yields a match expression, optionally joined with the values of
 * matching elements.
 */
final class MatchExpressionBuilder extends l implements v<Integer, Integer, Boolean, String, String, String, Boolean, b_2<? super String, ? extends String>, a_2<? extends String>> {
    private final MatchingValuesProvider valuesProvider;
    private final ActionHelper helper;
    private final List matches;

    // Applies the default arguments flagged in mask
    public static a_2 createMatchBuilder$default(MatchExpressionBuilder builder, int titleRes, int hintRes, boolean multiLine, String prefix, String charStartJoiner, String charEndJoiner, boolean alwaysJoin, b_2 expressionTransform, int mask, Object marker) {
        // Only prefix (bit 8) and expressionTransform (bit 0x80) have defaults. For example, mask
        // 128 clears just the transform.
        if ((mask & 8) != 0) {
            prefix = null;
        }
        if ((mask & 0x80) != 0) {
            expressionTransform = null;
        }
        return builder.createMatchBuilder(titleRes, hintRes, multiLine, prefix, charStartJoiner, charEndJoiner, alwaysJoin, expressionTransform);
    }

    public final a_2<String> createMatchBuilder(int titleRes, int hintRes, boolean multiLine, String prefix, String charStartJoiner, String charEndJoiner, boolean alwaysJoin, b_2<? super String, String> expressionTransform) {
        k.b(charStartJoiner, "charStartJoiner");
        k.b(charEndJoiner, "charEndJoiner");
        return new a_2() {
            @Override
            public Object invoke() {
                Integer lines = multiLine ? Integer.valueOf(3) : null;
                // The two prompts run in a fixed order: the expression first, then the matching
                // values.
                String expression = (String) DialogRx.textInput(helper.getActivity(), titleRes, Integer.valueOf(hintRes), null, Integer.valueOf(4), lines, matches, 8, null).b();
                String resolveValue = valuesProvider.resolveValue();
                // The transform changes only the typed expression, never the joiners, the values
                // or the prefix.
                if (expressionTransform != null) {
                    expression = (String) expressionTransform.invoke(expression);
                }
                // With joiners "+" and "+", values "a" and expression "x", the result is "+a+x".
                // With empty values and alwaysJoin false, it is just "x".
                if (alwaysJoin || !(resolveValue.length() == 0)) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(charStartJoiner);
                    sb.append(resolveValue);
                    sb.append(charEndJoiner);
                    sb.append(prefix != null ? prefix : "");
                    sb.append(expression);
                    return sb.toString();
                }
                StringBuilder sb2 = new StringBuilder();
                sb2.append(prefix != null ? prefix : "");
                sb2.append(expression);
                return sb2.toString();
            }
        };
    }

    MatchExpressionBuilder(ActionHelper helper, List matches, MatchingValuesProvider valuesProvider) {
        super(8);
        this.helper = helper;
        this.matches = matches;
        this.valuesProvider = valuesProvider;
    }
}
