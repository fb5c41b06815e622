package com.fenvolia.taskerm.helper.actions;

import d.f.a.b_2;
import d.f.b.k;
import d.f.b.l;

/**
 * Prepends "#?~R", so "abc" becomes "#?~Rabc". It holds no state, so one instance is shared.
 */
final class HashRawPrefixer extends l implements b_2 {
    public static final HashRawPrefixer instance = new HashRawPrefixer();

    @Override
    public Object invoke(Object it) {
        return prefixHashRaw((String) it);
    }

    public final String prefixHashRaw(String it) {
        k.b(it, "it");
        return "#?~R" + it;
    }

    HashRawPrefixer() {
        super(1);
    }
}
