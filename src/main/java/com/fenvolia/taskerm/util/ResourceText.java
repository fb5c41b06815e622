/*
 * Looks the string resource up once, when constructed, from the given Context; toString then
 * returns that fixed text.
 */
package com.fenvolia.taskerm.util;

import android.content.Context;

/**
 * A text from the app's resources.
 */
public class ResourceText {
    private final String text;

    public ResourceText(Context context, int resId) {
        this.text = context.getString(resId);
    }

    @Override
    public String toString() {
        return text;
    }
}
