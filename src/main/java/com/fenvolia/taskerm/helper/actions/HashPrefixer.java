package com.fenvolia.taskerm.helper.actions;

import d.f.a.b_2;
import d.f.b.k;
import d.f.b.l;

/**
 * Prepends "#?", so "abc" becomes "#?abc". It holds no state, so one instance is shared.
 */
final class HashPrefixer extends l implements b_2 {
    public static final HashPrefixer instance = new HashPrefixer();

    @Override
    public Object invoke(Object it) {
        return prefixHash((String) it);
    }

    public final String prefixHash(String it) {
        k.b(it, "it");
        return "#?" + it;
    }

    HashPrefixer() {
        super(1);
    }
}
