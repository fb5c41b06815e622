/*
 * Lists the packages of installed apps that have a launcher activity, each package once.
 */
package net.ixletro.android.taskerm;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;

/**
 * Installed apps.
 */
public final class PackageUtil {
    private PackageUtil() {
    }

    /** The packages with a launcher activity. */
    public static ArrayList<String> getLaunchablePackages(PackageManager pm) {
        ArrayList<String> packages = new ArrayList<>();
        // An app with several launcher activities matches several times. The contains check keeps
        // one entry per package, in the order the query returns them.
        for (ResolveInfo ri : pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0))
            if (!packages.contains(ri.activityInfo.packageName)) packages.add(ri.activityInfo.packageName);
        return packages;
    }
}
