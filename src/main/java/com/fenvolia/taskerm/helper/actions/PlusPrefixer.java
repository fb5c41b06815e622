/*
 * Stateless function that puts a plus sign in front of a string, shared through one instance.
 */
package com.fenvolia.taskerm.helper.actions;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class PlusPrefixer extends Lambda implements Function1 {
    public static final PlusPrefixer instance = new PlusPrefixer();

    @Override
    public Object invoke(Object it) {
        return prefixPlus((String) it);
    }

    /**
     * For example, "abc" becomes "+abc"; null is rejected with an exception.
     */
    public final String prefixPlus(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return "+" + it;
    }

    PlusPrefixer() {
        super(1);
    }
}
