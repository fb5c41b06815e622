package com.fenvolia.taskerm.preferences;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * An int setting: its key, its default, and the preferences file that holds it (the app's own when
 * none is named).
 */
public final class IntPreference {
    private final Context context;
    private final int defaultValue;
    private final String file;
    private final String key;

    public IntPreference(Context context, int defaultValue, String file, String key, int defaultsMask, DefaultConstructorMarker marker) {
        this.context = context;
        this.defaultValue = (defaultsMask & 2) != 0 ? 0 : defaultValue;
        this.file = (defaultsMask & 4) != 0 ? null : file;
        this.key = key;
    }
}
