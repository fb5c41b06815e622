/*
 * Stateless function that returns its string argument unchanged, shared through one instance.
 */
package com.fenvolia.taskerm.helper.actions;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class IdentityMapper extends Lambda implements Function1 {
    public static final IdentityMapper instance = new IdentityMapper();

    @Override
    public Object invoke(Object it) {
        return identity((String) it);
    }

    IdentityMapper() {
        super(1);
    }

    /**
     * Apart from returning the input, its only effect is to reject null with an exception.
     */
    public final String identity(String it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return it;
    }
}
