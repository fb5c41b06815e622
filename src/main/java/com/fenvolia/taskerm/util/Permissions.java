package com.fenvolia.taskerm.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

import com.fenvolia.taskerm.dialog.ResultFragment;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of runtime permissions that a feature needs.
 */
public class Permissions {
    public static final Permissions PERMISSION_CALENDAR = new Permissions(Manifest.permission.READ_CALENDAR);

    private final String[] permissions;
    private Context context;

    public Permissions(String... permissions) {
        this.permissions = permissions;
    }

    /** The permissions as the app holds them; requestCode is the request that asks for them. */
    public Permissions(Context context, int requestCode, String... permissions) {
        this(permissions);
        this.context = context;
    }

    public boolean isGranted() {
        return getMissingPermissions().length == 0;
    }

    public String[] getMissingPermissions() {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) missing.add(p);
        return missing.toArray(new String[0]);
    }

    public static String[] locationPermissionNames() {
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    public static Permissions locationPermissions(Context context) {
        return new Permissions(context, 12, locationPermissionNames());
    }

    public static Permissions forCalendar(Context context) {
        return new Permissions(context, 13, Manifest.permission.READ_CALENDAR);
    }

    public static Permissions forCallLog(Context context) {
        return new Permissions(context, 14, Manifest.permission.READ_CALL_LOG);
    }

    /** Reading the phone state, its network type among it. */
    public static Permissions forPhone(Context context) {
        return new Permissions(context, 15, Manifest.permission.READ_PHONE_STATE);
    }

    /** Wi-Fi scans need the location permission. */
    public static Permissions forWifi(Context context) {
        return locationPermissions(context);
    }

    /** Scanning: from Android 12 the nearby-devices permissions, before that location. */
    public static Permissions forBluetooth(Context context) {
        return Build.VERSION.SDK_INT >= 31 ? new Permissions(context, 16, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
                : locationPermissions(context);
    }

    /** Talking to paired devices: from Android 12 a permission of its own. */
    public static Permissions getBluetoothConnect(Context context) {
        return new Permissions(context, 16, Build.VERSION.SDK_INT >= 31 ? new String[]{Manifest.permission.BLUETOOTH_CONNECT} : new String[0]);
    }

    public final String[] getPermissions() {
        return permissions;
    }

    /**
     * Completes at once when every permission is granted, else asks the user for the missing ones
     * and completes when all are granted; fails with a SecurityException naming those refused.
     */
    public static Completable request(Activity activity, String[] permissions) {
        final List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return Completable.complete();
        }
        final String[] asked = missing.toArray(new String[0]);
        return ResultFragment.requestPermissions(activity, asked).flatMapCompletable(results -> {
            List<String> refused = new ArrayList<>();
            for (int i = 0; i < asked.length; i++) {
                if (i >= results.length || results[i] != PackageManager.PERMISSION_GRANTED) {
                    refused.add(asked[i]);
                }
            }
            return refused.isEmpty() ? Completable.complete() : Completable.error(new SecurityException("not granted: " + refused));
        });
    }

    public static Permissions forContacts(Context context) {
        return new Permissions(context, 0, Manifest.permission.READ_CONTACTS);
    }

    /** Whether the app lacks the storage permission that reading the help files needs. */
    public static Single<Boolean> lacksStorage(Context context) {
        return Single.fromCallable(() -> Build.VERSION.SDK_INT < 33 && !new PermissionCheck(context, Manifest.permission.READ_EXTERNAL_STORAGE).isGranted());
    }

    public static final Companion Companion = new Companion();

    /** Permissions granted from outside the app. */
    public static final class Companion {
        private Companion() {
        }

        /** The secure-settings permission; in the Kotlin style the ints are flags and a default mask. */
        public static PermissionCheck writeSecureSettings(Companion companion, Context context, int flags, int mask, Object marker) {
            return new PermissionCheck(context, Manifest.permission.WRITE_SECURE_SETTINGS);
        }
    }

    // ---- names parts of the monitor use for the members above

    /** The app's permissions; ask one with canAccessCalendar. */
    public static Permissions get(Context context) {
        return new Permissions(context, 0);
    }

    public boolean canAccessCalendar() {
        return forCalendar(context).isGranted();
    }

    public boolean areGranted() {
        return isGranted();
    }

    public static Permissions getPhoneStatePermissions(Context context) {
        return forPhone(context);
    }

    public static Permissions getNetworkTypePermissions(Context context) {
        return forPhone(context);
    }
}
