package com.fenvolia.taskerm.util;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import net.ixletro.android.taskerm.Logger;

public final class BundleBuilder {
    private BundleBuilder() {
    }

    public static String getString(int resId, Context context, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    /**
     * The block's value, or null when it throws; onError hears the failure. In the Kotlin
     * style, mask bit 1 means no onError.
     */
    public static <T> T tryOrNull(Function1<Throwable, ?> onError, Function0<T> block, int mask, Object marker) {
        try {
            return block.invoke();
        } catch (RuntimeException e) {
            if ((mask & 1) == 0 && onError != null) onError.invoke(e);
            else Logger.debug("BundleBuilder", "failed: " + e);
            return null;
        }
    }
}
