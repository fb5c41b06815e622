package com.fenvolia.taskerm.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Process;

import com.fenvolia.taskerm.dialog.ResultFragment;

import io.reactivex.Completable;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of runtime permissions that a feature needs.
 */
public final class Permissions {
    public static final Permissions PERMISSION_CALENDAR = new Permissions(Manifest.permission.READ_CALENDAR);

    private final String[] permissions;

    private Permissions(String... permissions) {
        this.permissions = permissions;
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
}
