package com.fenvolia.taskerm.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

/**
 * Strings from resources, and intents.
 */
public final class BundleBuilder {
    private BundleBuilder() {
    }

    public static String getString(int resId, Context context, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }

    /** Points the intent at the app that opens the Uri, when one does; defaultOnly asks for the default handler. */
    public static void setPackageForData(Intent intent, Context context, Uri data, boolean defaultOnly) {
        Intent view = new Intent(Intent.ACTION_VIEW, data);
        ResolveInfo handler = context.getPackageManager().resolveActivity(view, defaultOnly ? PackageManager.MATCH_DEFAULT_ONLY : 0);
        if (handler != null && handler.activityInfo != null) {
            intent.setPackage(handler.activityInfo.packageName);
        }
    }
}
