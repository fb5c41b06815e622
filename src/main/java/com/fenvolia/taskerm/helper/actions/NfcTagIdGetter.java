package com.fenvolia.taskerm.helper.actions;

import com.fenvolia.taskerm.nfc.NFCTagTasker;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * A tag's id. It holds no state, so one instance is shared.
 */
final class NfcTagIdGetter extends Lambda implements Function1 {
    public static final NfcTagIdGetter instance = new NfcTagIdGetter();

    NfcTagIdGetter() {
        super(1);
    }

    @Override
    public Object invoke(Object tag) {
        return ((NFCTagTasker) tag).getId();
    }
}
