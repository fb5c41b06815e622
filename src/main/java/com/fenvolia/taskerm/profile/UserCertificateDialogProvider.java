/*
 * Opens the system key chain's certificate chooser and emits the alias the user picks, or fails
 * with CancellationException when none is picked.
 */
package com.fenvolia.taskerm.profile;

import android.app.Activity;
import android.security.KeyChain;

import com.fenvolia.taskerm.util.StringUtils;

import io.reactivex.Single;

import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;

import java.util.concurrent.CancellationException;

final class UserCertificateDialogProvider extends Lambda<Single<String>> implements Function4<Activity, ProfileVariable, Boolean, Long, Single<String>> {
    /**
     * The class holds no state, so this one instance serves every caller.
     */
    public static final UserCertificateDialogProvider INSTANCE = new UserCertificateDialogProvider();

    UserCertificateDialogProvider() {
        // The 4 passed up is the Kotlin lambda arity.
        super(4);
    }

    @Override
    public Single<String> invoke(final Activity activity, final ProfileVariable profileVariable, Boolean flag, Long timeoutMs) {
        // The key chain's chooser of the user's certificates, the stored alias preselected. It
        // answers on a binder thread; no alias means the user cancelled.
        Single<String> result = Single.create(emitter -> KeyChain.choosePrivateKeyAlias(activity, alias -> {
            if (alias != null) {
                emitter.onSuccess(alias);
            } else {
                // Using CancellationException lets subscribers tell a dismissed chooser apart from
                // real failures.
                emitter.onError(new CancellationException());
            }
        }, null, null, null, -1, StringUtils.nullIfEmpty(profileVariable.getValue())));
        return result;
    }
}
