/*
 * Opens the image selection dialog for several images and joins the emitted paths into one
 * comma-separated string, so "a" and "b" are stored as "a,b". It is the dialog provider of the
 * Images type; the stored value seeds the dialog and timeoutMs passes straight through.
 */
package com.fenvolia.taskerm.profile;

import android.app.Activity;

import com.fenvolia.taskerm.dialog.Dialogs;

import io.reactivex.Single;

import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;

final class ImagesDialogProvider extends Lambda<Single<String>> implements Function4<Activity, ProfileVariable, Boolean, Long, Single<String>> {
    public static final ImagesDialogProvider INSTANCE = new ImagesDialogProvider();

    ImagesDialogProvider() {
        super(4);
    }

    @Override
    public Single<String> invoke(Activity activity, ProfileVariable profileVariable, Boolean flag, Long timeoutMs) {
        // Unboxing flag throws NullPointerException on a null Boolean; the primitive overload
        // below does the work.
        return invoke(activity, profileVariable, flag.booleanValue(), timeoutMs);
    }

    public final Single<String> invoke(final Activity activity, final ProfileVariable profileVariable, boolean flag, final Long timeoutMs) {
        // Identical to ImageDialogProvider except for true as the second argument. The picked
        // paths are then joined by FilesSystemPickerResultMapper.
        Single<String> result = Dialogs.dialogSelectImage(activity, true, false, false, false, false, false, false, profileVariable.getValue(), timeoutMs, 252, null).map(FilesSystemPickerResultMapper.INSTANCE);
        return result;
    }
}
