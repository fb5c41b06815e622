package com.fenvolia.taskerm.profile;

import android.app.Activity;

import com.fenvolia.taskerm.dialog.Dialogs;

import io.reactivex.Single;

import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;

final class DirectorySystemPickerDialogProvider extends Lambda<Single<String>> implements Function4<Activity, ProfileVariable, Boolean, Long, Single<String>> {
    public static final DirectorySystemPickerDialogProvider INSTANCE = new DirectorySystemPickerDialogProvider();

    DirectorySystemPickerDialogProvider() {
        super(4);
    }

    @Override
    public Single<String> invoke(Activity activity, ProfileVariable profileVariable, Boolean flag, Long timeoutMs) {
        // As DirectoryDialogProvider, with the last two booleans swapped to false, true: the
        // system's picker, which gives the directory's tree URI.
        Single<String> result = Dialogs.dialogSelectDirectory(activity, false, profileVariable.getValue(), false, true, timeoutMs).map(DirectoryResultMapper.INSTANCE);
        return result;
    }
}
