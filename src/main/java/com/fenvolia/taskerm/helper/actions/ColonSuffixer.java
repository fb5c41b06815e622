/*
 * Stateless one-argument function that adds a colon after a string, shared through a single
 * instance.
 */
package com.fenvolia.taskerm.helper.actions;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ColonSuffixer extends Lambda implements Function1 {
    public static final ColonSuffixer instance = new ColonSuffixer();

    @Override
    public Object invoke(Object it) {
        return suffixColon((String) it);
    }

    /**
     * For example, "abc" becomes "abc:"; a null argument is rejected with an exception before
     * concatenation.
     */
    public final String suffixColon(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it + ":";
    }

    ColonSuffixer() {
        super(1);
    }
}
