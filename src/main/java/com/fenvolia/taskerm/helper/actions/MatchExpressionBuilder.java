/*
 * Produces a deferred action that builds an expression string from two user inputs when it is
 * invoked. It first asks for the expression in a text dialog that offers the shared matches list.
 * It then asks MatchingValuesProvider for optional matching values, applies an optional transform
 * to the expression and joins everything. The dialogs block the invoking thread through
 * blockingGet, so nothing is shown until the returned function is called.
 */
package com.fenvolia.taskerm.helper.actions;

import com.fenvolia.taskerm.dialog.Dialogs;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function8;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.List;

final class MatchExpressionBuilder extends Lambda<Function0<? extends String>> implements Function8<Integer, Integer, Boolean, String, String, String, Boolean, Function1<? super String, ? extends String>, Function0<? extends String>> {
    private final MatchingValuesProvider valuesProvider;
    private final ActionHelper helper;
    private final List matches;

    // Applies the default arguments flagged in mask
    public static Function0 createMatchBuilder$default(MatchExpressionBuilder builder, int titleRes, int hintRes, boolean multiLine, String prefix, String charStartJoiner, String charEndJoiner, boolean alwaysJoin, Function1 expressionTransform, int mask, Object marker) {
        // Bit 8 clears prefix and bit 0x80 clears expressionTransform; every other parameter is
        // used as passed.
        if ((mask & 8) != 0) {
            prefix = null;
        }
        if ((mask & 0x80) != 0) {
            expressionTransform = null;
        }
        return builder.createMatchBuilder(titleRes, hintRes, multiLine, prefix, charStartJoiner, charEndJoiner, alwaysJoin, expressionTransform);
    }

    public final Function0<String> createMatchBuilder(int titleRes, int hintRes, boolean multiLine, String prefix, String charStartJoiner, String charEndJoiner, boolean alwaysJoin, Function1<? super String, String> expressionTransform) {
        // Only the joiners are checked for null, so prefix and expressionTransform may be null.
        Intrinsics.checkNotNullParameter(charStartJoiner, "charStartJoiner");
        Intrinsics.checkNotNullParameter(charEndJoiner, "charEndJoiner");
        return new Function0() {
            @Override
            public Object invoke() {
                // Multi-line input passes 3 as the lines argument; otherwise null is passed.
                Integer lines = multiLine ? Integer.valueOf(3) : null;
                String expression = (String) Dialogs.textInput(helper.getActivity(), titleRes, Integer.valueOf(hintRes), null, Integer.valueOf(4), lines, matches, 8, null).blockingGet();
                // The values dialog opens only after the expression dialog returns, so the user
                // sees the two in that order.
                String resolveValue = valuesProvider.resolveValue();
                if (expressionTransform != null) {
                    expression = (String) expressionTransform.invoke(expression);
                }
                // Joiners are added when joining is forced or values are present. For example,
                // start "$", end "?", values "a", prefix "p" and expression "x" give "$a?px"; with
                // empty values and no forcing the result is just "px".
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

    @Override
    public Function0<? extends String> invoke(Integer titleRes, Integer hintRes, Boolean multiLine, String prefix, String charStartJoiner, String charEndJoiner, Boolean alwaysJoin, Function1<? super String, ? extends String> expressionTransform) {
        return createMatchBuilder(titleRes, hintRes, multiLine, prefix, charStartJoiner, charEndJoiner, alwaysJoin, (Function1<? super String, String>) expressionTransform);
    }

    MatchExpressionBuilder(ActionHelper helper, List matches, MatchingValuesProvider valuesProvider) {
        super(8);
        this.helper = helper;
        this.matches = matches;
        this.valuesProvider = valuesProvider;
    }
}
