/*
 * Stateless function that puts "#?" in front of a string, shared through one instance.
 */
package com.fenvolia.taskerm.helper.actions;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class HashPrefixer extends Lambda implements Function1 {
    public static final HashPrefixer instance = new HashPrefixer();

    @Override
    public Object invoke(Object it) {
        return prefixHash((String) it);
    }

    /**
     * For example, "abc" becomes "#?abc"; null is rejected with an exception.
     */
    public final String prefixHash(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return "#?" + it;
    }

    HashPrefixer() {
        super(1);
    }
}
