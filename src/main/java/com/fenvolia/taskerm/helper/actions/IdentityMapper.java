package com.fenvolia.taskerm.helper.actions;

import d.f.a.b_2;
import d.f.b.k;
import d.f.b.l;

/**
 * Returns its input unchanged, as a no-op transform. It holds no state, so one instance is shared.
 */
final class IdentityMapper extends l implements b_2 {
    public static final IdentityMapper instance = new IdentityMapper();

    @Override
    public Object invoke(Object it) {
        return identity((String) it);
    }

    IdentityMapper() {
        super(1);
    }

    public final String identity(String it) {
        k.b(it, "it");
        return it;
    }
}
