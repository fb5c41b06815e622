package net.ixletro.android.taskerm;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The labels of the installed apps, read again when packages change.
 */
public final class PackageCache {
    private PackageCache() {
    }

    private static final Map<String, String> labels = new HashMap<>();

    public static synchronized void load(PackageManager pm) {
        labels.clear();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) labels.put(info.packageName, String.valueOf(pm.getApplicationLabel(info)));
    }

    /** The label of an installed app, null for one not loaded. */
    public static synchronized String getLabel(String pkg) {
        return labels.get(pkg);
    }
}
