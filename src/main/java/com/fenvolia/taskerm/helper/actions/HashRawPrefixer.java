/*
 * Stateless function that puts "#?~R" in front of a string, shared through one instance.
 */
package com.fenvolia.taskerm.helper.actions;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class HashRawPrefixer extends Lambda implements Function1 {
    public static final HashRawPrefixer instance = new HashRawPrefixer();

    @Override
    public Object invoke(Object it) {
        return prefixHashRaw((String) it);
    }

    /**
     * For example, "abc" becomes "#?~Rabc"; null is rejected with an exception.
     */
    public final String prefixHashRaw(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return "#?~R" + it;
    }

    HashRawPrefixer() {
        super(1);
    }
}
