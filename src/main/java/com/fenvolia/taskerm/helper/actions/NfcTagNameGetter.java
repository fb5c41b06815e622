package com.fenvolia.taskerm.helper.actions;

import com.fenvolia.taskerm.nfc.NFCTagTasker;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * The name a tag holds. It holds no state, so one instance is shared.
 */
final class NfcTagNameGetter extends Lambda implements Function1 {
    public static final NfcTagNameGetter instance = new NfcTagNameGetter();

    NfcTagNameGetter() {
        super(1);
    }

    @Override
    public Object invoke(Object tag) {
        return ((NFCTagTasker) tag).getName();
    }
}
