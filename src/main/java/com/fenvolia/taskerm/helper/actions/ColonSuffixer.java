package com.fenvolia.taskerm.helper.actions;

import d.f.a.b_2;
import d.f.b.k;
import d.f.b.l;

/**
 * Appends ":", so "x" becomes "x:". It holds no state, so one instance is shared.
 */
final class ColonSuffixer extends l implements b_2 {
    public static final ColonSuffixer instance = new ColonSuffixer();

    @Override
    public Object invoke(Object it) {
        return suffixColon((String) it);
    }

    public final String suffixColon(String it) {
        k.b(it, "it");
        return it + ":";
    }

    ColonSuffixer() {
        super(1);
    }
}
