/*
 * Stateless one-argument function that puts a colon in front of a string, shared through a single
 * instance.
 */
package com.fenvolia.taskerm.helper.actions;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ColonPrefixer extends Lambda implements Function1 {
    public static final ColonPrefixer instance = new ColonPrefixer();

    @Override
    public Object invoke(Object it) {
        return prefixColon((String) it);
    }

    /**
     * For example, "abc" becomes ":abc"; a null argument is rejected with an exception before
     * concatenation.
     */
    public final String prefixColon(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return ":" + it;
    }

    ColonPrefixer() {
        super(1);
    }
}
