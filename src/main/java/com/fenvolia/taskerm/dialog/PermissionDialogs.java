package com.fenvolia.taskerm.dialog;

import android.app.Activity;

import com.fenvolia.taskerm.util.Permissions;

import io.reactivex.Single;

import net.ixletro.android.taskerm.R;

/**
 * Dialogs that explain a permission before asking for it.
 */
public final class PermissionDialogs {
    private PermissionDialogs() {
    }

    /** Explains why location is needed; on OK asks for the location permissions. */
    public static Single<DialogResult> createPermissionDialog(Activity activity) {
        return Dialogs.okCancel(activity, R.string.dt_need_location, R.string.dc_need_location_permission, null, 0, null)
                .flatMap(result -> result.isPositive()
                        ? Permissions.request(activity, Permissions.locationPermissionNames()).toSingleDefault(result)
                        : Single.just(result));
    }
}
