package com.fenvolia.taskerm.util;

import android.content.Context;

public final class BundleBuilder {
    private BundleBuilder() {
    }

    public static String getString(int resId, Context context, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }
}
