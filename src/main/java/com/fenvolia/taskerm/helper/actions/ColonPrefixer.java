package com.fenvolia.taskerm.helper.actions;

import d.f.a.b_2;
import d.f.b.k;
import d.f.b.l;

/**
 * Prepends ":", so "x" becomes ":x". It holds no state, so one instance is shared.
 */
final class ColonPrefixer extends l implements b_2 {
    public static final ColonPrefixer instance = new ColonPrefixer();

    @Override
    public Object invoke(Object it) {
        return prefixColon((String) it);
    }

    public final String prefixColon(String it) {
        k.b(it, "it");
        return ":" + it;
    }

    ColonPrefixer() {
        super(1);
    }
}
