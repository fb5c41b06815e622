package com.fenvolia.taskerm.profile;

import android.app.Activity;

import com.fenvolia.taskerm.util.Permissions;

import io.reactivex.Single;

import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;

/**
 * A type's dialog behind its permissions: asks for those the type needs, then opens the dialog.
 * It is built while ProfileVariableType's constants are, so it reads the type only when called.
 */
final class DialogWrapper extends Lambda<Single<String>> implements Function4<Activity, ProfileVariable, Boolean, Long, Single<String>> {
    private final Function4<? super Activity, ? super ProfileVariable, ? super Boolean, ? super Long, ? extends Single<String>> dialog;
    private final ProfileVariableType type;

    DialogWrapper(Function4<? super Activity, ? super ProfileVariable, ? super Boolean, ? super Long, ? extends Single<String>> dialog, ProfileVariableType type) {
        super(4);
        this.dialog = dialog;
        this.type = type;
    }

    @Override
    public Single<String> invoke(final Activity activity, final ProfileVariable profileVariable, final Boolean flag, final Long timeoutMs) {
        return Permissions.request(activity, type.getNeededPermissions()).andThen(Single.defer(() -> dialog.invoke(activity, profileVariable, flag, timeoutMs)));
    }
}
