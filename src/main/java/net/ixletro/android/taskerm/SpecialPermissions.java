/*
 * Checks and requests two permissions the user grants in system settings: drawing over other apps
 * and writing system settings. Each has an API 23 version test, a check through
 * android.provider.Settings, and an intent that opens the settings screen for this package so the
 * user can grant it.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Permissions the user grants in the system settings: drawing over other apps, and changing
 * system settings (both asked from Android 6 on).
 */
public final class SpecialPermissions {
    private SpecialPermissions() {
    }

    public static boolean overlayCheckNeeded() {
        return Build.VERSION.SDK_INT >= 23;
    }

    public static boolean canDrawOverlays(Context context) {
        // Settings.canDrawOverlays exists only from API 23, which overlayCheckNeeded tests for.
        return Settings.canDrawOverlays(context);
    }

    public static Intent overlaySettingsIntent(Context context) {
        return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
    }

    public static boolean writeSettingsCheckNeeded() {
        return Build.VERSION.SDK_INT >= 23;
    }

    public static boolean canWriteSettings(Context context) {
        return Settings.System.canWrite(context);
    }

    public static Intent writeSettingsIntent(Context context) {
        return new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
    }
}
