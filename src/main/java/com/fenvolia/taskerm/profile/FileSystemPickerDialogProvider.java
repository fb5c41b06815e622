/*
 * Opens the file selection dialog for FileSystemPicker, passing the stored value as the start and
 * the caller's timeout, and keeps the first emitted path through FileResultMapper.
 */
package com.fenvolia.taskerm.profile;

import android.app.Activity;

import com.fenvolia.taskerm.dialog.Dialogs;

import io.reactivex.Single;

import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;

final class FileSystemPickerDialogProvider extends Lambda<Single<String>> implements Function4<Activity, ProfileVariable, Boolean, Long, Single<String>> {
    public static final FileSystemPickerDialogProvider INSTANCE = new FileSystemPickerDialogProvider();

    FileSystemPickerDialogProvider() {
        super(4);
    }

    @Override
    public Single<String> invoke(Activity activity, ProfileVariable profileVariable, Boolean flag, Long timeoutMs) {
        return invoke(activity, profileVariable, flag.booleanValue(), timeoutMs);
    }

    public final Single<String> invoke(final Activity activity, final ProfileVariable profileVariable, boolean flag, final Long timeoutMs) {
        // Compared with FileDialogProvider, the fifth argument is false and the sixth true;
        // FilesSystemPickerDialogProvider also sets the third argument to true and uses a mask of
        // 2.
        Single<String> result = Dialogs.dialogSelectFile(activity, null, false, profileVariable.getValue(), false, true, false, timeoutMs, 6, null).map(FileResultMapper.INSTANCE);
        return result;
    }
}
