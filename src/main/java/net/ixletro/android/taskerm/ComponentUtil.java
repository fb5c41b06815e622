package net.ixletro.android.taskerm;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's package and components.
 */
public final class ComponentUtil {
    private ComponentUtil() {
    }

    /** The main app's package, which a kid app reads its resources from. */
    public static String getAppPackage() {
        return "net.ixletro.android.taskerm";
    }

    public static CharSequence getAppName(Context context) {
        return context.getString(R.string.app_name);
    }

    /** The app's icon, 0 when it has none. */
    public static int getDefaultIcon(Context context) {
        return context.getApplicationInfo().icon;
    }

    /** Switches one of the app's components (by class name) on or off. */
    public static void setComponentEnabled(Context context, String className, boolean on) {
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, className),
                on ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    public static boolean isPackageInstalled(PackageManager pm, String pkg) {
        try {
            return pm.getApplicationInfo(pkg, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

}
