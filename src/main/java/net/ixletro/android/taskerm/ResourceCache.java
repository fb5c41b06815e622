package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.res.Resources;

/**
 * The app's resources, kept for parts that have no context of their own.
 */
public final class ResourceCache {
    private ResourceCache() {
    }

    private static Resources resources;

    public static void init(Context context) {
        resources = context.getResources();
    }
}
