package com.fenvolia.taskerm.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Whether the app holds a set of permissions.
 */
public class PermissionCheck {
    private final Context context;
    private final String[] names;

    PermissionCheck(Context context, String... names) {
        this.context = context;
        this.names = names;
    }

    /** Reading the device's media files (its sounds, for the ringtone rows). */
    public static PermissionCheck forAudioFiles(Context context) {
        return new PermissionCheck(context, Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public String[] getPermissions() {
        return names;
    }

    public boolean isGranted() {
        for (String n : names) if (context.checkSelfPermission(n) != PackageManager.PERMISSION_GRANTED) return false;
        return true;
    }
}
