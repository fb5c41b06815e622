package net.ixletro.android.taskerm;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * The battery saver action needs the secure-settings permission, which is granted from outside
 * the app; without it the user is sent to the battery saver settings.
 */
public final class DeviceCheck {
    private DeviceCheck() {
    }

    public static boolean isEnabled(Context context) {
        return context.checkSelfPermission(Manifest.permission.WRITE_SECURE_SETTINGS) == PackageManager.PERMISSION_GRANTED;
    }

    public static Intent getSettingsIntent() {
        return new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS);
    }

    /** The battery saver: 1 on, 0 off. */
    public static int getSaverMode(Context context) {
        android.os.PowerManager pm = (android.os.PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm == null ? -1 : pm.isPowerSaveMode() ? 1 : 0;
    }
}
