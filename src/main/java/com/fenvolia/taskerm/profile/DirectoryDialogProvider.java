/*
 * Opens the directory selection dialog starting from the variable's stored value and passes the
 * caller's timeout straight through. The emitted string goes through DirectoryResultMapper, which
 * returns it unchanged. Both invoke overloads end here, and a null Boolean flag throws in the
 * boxed one.
 */
package com.fenvolia.taskerm.profile;

import android.app.Activity;

import com.fenvolia.taskerm.dialog.Dialogs;

import io.reactivex.Single;

import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;

final class DirectoryDialogProvider extends Lambda<Single<String>> implements Function4<Activity, ProfileVariable, Boolean, Long, Single<String>> {
    public static final DirectoryDialogProvider INSTANCE = new DirectoryDialogProvider();

    DirectoryDialogProvider() {
        super(4);
    }

    @Override
    public Single<String> invoke(Activity activity, ProfileVariable profileVariable, Boolean flag, Long timeoutMs) {
        return invoke(activity, profileVariable, flag.booleanValue(), timeoutMs);
    }

    public final Single<String> invoke(final Activity activity, final ProfileVariable profileVariable, boolean flag, final Long timeoutMs) {
        Single<String> result = Dialogs.dialogSelectDirectory(activity, false, profileVariable.getValue(), true, false, timeoutMs).map(DirectoryResultMapper.INSTANCE);
        return result;
    }
}
