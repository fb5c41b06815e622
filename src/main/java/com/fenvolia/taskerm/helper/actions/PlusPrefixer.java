package com.fenvolia.taskerm.helper.actions;

import d.f.a.b_2;
import d.f.b.k;
import d.f.b.l;

/**
 * Prepends "+", so "x" becomes "+x". It holds no state, so one instance is shared.
 */
final class PlusPrefixer extends l implements b_2 {
    public static final PlusPrefixer instance = new PlusPrefixer();

    @Override
    public Object invoke(Object it) {
        return prefixPlus((String) it);
    }

    public final String prefixPlus(String it) {
        k.b(it, "it");
        return "+" + it;
    }

    PlusPrefixer() {
        super(1);
    }
}
