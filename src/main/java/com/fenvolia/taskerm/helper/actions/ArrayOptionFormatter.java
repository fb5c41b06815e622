/*
 * Builds a display title for an option. The text fetched for the given id is passed as the single
 * argument when fetching R.string.array_option, and both lookups use the helper's activity.
 */
package com.fenvolia.taskerm.helper.actions;

import android.content.Context;

import com.fenvolia.taskerm.util.BundleBuilder;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import net.ixletro.android.taskerm.R;

final class ArrayOptionFormatter extends Lambda implements Function1 {
    private final ActionHelper helper;

    /**
     * optionIndex goes to BundleBuilder.getString in the same position as R.string.array_option,
     * so it is a resource id and not a list position.
     */
    public final String formatArrayOption(int optionIndex) {
        return BundleBuilder.getString(R.string.array_option, (Context) helper.getActivity(),
                new Object[]{BundleBuilder.getString(optionIndex, (Context) helper.getActivity(), new Object[0])});
    }

    ArrayOptionFormatter(ActionHelper helper) {
        super(1);
        this.helper = helper;
    }

    @Override
    public Object invoke(Object optionIndex) {
        return formatArrayOption(((Number) optionIndex).intValue());
    }
}
