package com.fenvolia.taskerm.helper.actions;

import com.fenvolia.taskerm.dialog.DialogRx;
import com.fenvolia.taskerm.util.BundleBuilder;

import d.f.a.a_2;
import d.f.b.l;

import net.ixletro.android.taskerm.R;

import java.util.List;

/**
 * Asks for the values of matching elements and never returns null.
 */
final class MatchingValuesProvider extends l implements a_2 {
    private final ActionHelper helper;
    private final List matches;

    @Override
    public Object invoke() {
        return resolveValue();
    }

    public final String resolveValue() {
        String value = (String) BundleBuilder.tryOrNull(null, (a_2) new a_2() {
            @Override
            public Object invoke() {
                return (String) DialogRx.textInput(helper.getActivity(), R.string.values_of_matching_elements, Integer.valueOf(R.string.optional_joiner_for_expression_matches), null, Integer.valueOf(20), null, matches, 40, null).b();
            }
        }, 1, null);
        // A null result becomes "". MatchExpressionBuilder treats that as "no values" and skips
        // its joiners unless alwaysJoin is set.
        return value != null ? value : "";
    }

    MatchingValuesProvider(ActionHelper helper, List matches) {
        super(0);
        this.helper = helper;
        this.matches = matches;
    }
}
