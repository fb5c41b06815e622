/*
 * Opens the file selection dialog for several files, starting from the stored value with the
 * caller's timeout. It joins every emitted path into one comma-separated string through
 * FilesSystemPickerResultMapper.
 */
package com.fenvolia.taskerm.profile;

import android.app.Activity;

import com.fenvolia.taskerm.dialog.Dialogs;

import io.reactivex.Single;

import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;

final class FilesSystemPickerDialogProvider extends Lambda<Single<String>> implements Function4<Activity, ProfileVariable, Boolean, Long, Single<String>> {
    public static final FilesSystemPickerDialogProvider INSTANCE = new FilesSystemPickerDialogProvider();

    FilesSystemPickerDialogProvider() {
        super(4);
    }

    @Override
    public Single<String> invoke(Activity activity, ProfileVariable profileVariable, Boolean flag, Long timeoutMs) {
        return invoke(activity, profileVariable, flag.booleanValue(), timeoutMs);
    }

    public final Single<String> invoke(final Activity activity, final ProfileVariable profileVariable, boolean flag, final Long timeoutMs) {
        // Unlike the single-file pickers, the third argument is true and the mask is 2 rather than
        // 6. The result is joined instead of cut down to its first path.
        Single<String> result = Dialogs.dialogSelectFile(activity, null, true, profileVariable.getValue(), false, true, false, timeoutMs, 2, null).map(FilesSystemPickerResultMapper.INSTANCE);
        return result;
    }
}
