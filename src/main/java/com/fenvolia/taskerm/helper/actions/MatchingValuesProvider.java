/*
 * Asks the user for optional values of matching elements in a text dialog that offers the shared
 * matches list. It returns an empty string when no value comes back.
 */
package com.fenvolia.taskerm.helper.actions;

import com.fenvolia.taskerm.dialog.Dialogs;
import com.fenvolia.taskerm.util.BundleBuilder;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import net.ixletro.android.taskerm.R;

import java.util.List;

final class MatchingValuesProvider extends Lambda implements Function0 {
    private final ActionHelper helper;
    private final List matches;

    @Override
    public Object invoke() {
        return resolveValue();
    }

    public final String resolveValue() {
        // tryOrNull wraps the blocking dialog call. A null result becomes "", which
        // MatchExpressionBuilder treats as no values to join unless joining is forced.
        String value = (String) BundleBuilder.tryOrNull(null, (Function0) new Function0() {
            @Override
            public Object invoke() {
                return (String) Dialogs.textInput(helper.getActivity(), R.string.values_of_matching_elements, Integer.valueOf(R.string.optional_joiner_for_expression_matches), null, Integer.valueOf(20), null, matches, 40, null).blockingGet();
            }
        }, 1, null);
        return value != null ? value : "";
    }

    MatchingValuesProvider(ActionHelper helper, List matches) {
        super(0);
        this.helper = helper;
        this.matches = matches;
    }
}
