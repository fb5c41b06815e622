package com.fenvolia.taskerm.util;

import kotlin.jvm.functions.Function1;

/**
 * parseEnum's usual fallback: an unknown name gives no constant.
 */
public final class EnumParseFallback implements Function1<String, Object> {
    public static final EnumParseFallback INSTANCE = new EnumParseFallback();

    @Override
    public final Object invoke(String name) {
        return null;
    }
}
