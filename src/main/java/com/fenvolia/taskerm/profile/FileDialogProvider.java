/*
 * Opens the file selection dialog starting at the stored value with the caller's timeout, and
 * keeps the first path of the emitted array via FileResultMapper.
 */
package com.fenvolia.taskerm.profile;

import android.app.Activity;

import com.fenvolia.taskerm.dialog.Dialogs;

import io.reactivex.Single;

import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;

final class FileDialogProvider extends Lambda<Single<String>> implements Function4<Activity, ProfileVariable, Boolean, Long, Single<String>> {
    public static final FileDialogProvider INSTANCE = new FileDialogProvider();

    FileDialogProvider() {
        super(4);
    }

    @Override
    public Single<String> invoke(Activity activity, ProfileVariable profileVariable, Boolean flag, Long timeoutMs) {
        return invoke(activity, profileVariable, flag.booleanValue(), timeoutMs);
    }

    public final Single<String> invoke(final Activity activity, final ProfileVariable profileVariable, boolean flag, final Long timeoutMs) {
        // FileSystemPickerDialogProvider makes the same call with the fifth and sixth booleans
        // swapped, which is the only difference between the two types' dialog calls.
        Single<String> result = Dialogs.dialogSelectFile(activity, null, false, profileVariable.getValue(), true, false, false, timeoutMs, 6, null).map(FileResultMapper.INSTANCE);
        return result;
    }
}
