package net.ixletro.android.taskerm;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Installed apps' labels, and packages named in package broadcasts ("package:a.b").
 */
public final class PackageUtils {
    private PackageUtils() {
    }

    /** The app's label, the package when it is not installed. */
    public static String getLabel(PackageManager pm, String pkg) {
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return pkg;
        }
    }

    public static String getPackageFromData(String data) {
        return data == null ? null : Uri.parse(data).getSchemeSpecificPart();
    }

    public static String getLabelFromData(PackageManager pm, String data) {
        return getLabel(pm, getPackageFromData(data));
    }
}
