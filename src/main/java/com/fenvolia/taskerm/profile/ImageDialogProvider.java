/*
 * Opens the image selection dialog with every boolean false, starting from the stored value with
 * the caller's timeout. It keeps the first emitted path through FileResultMapper.
 */
package com.fenvolia.taskerm.profile;

import android.app.Activity;

import com.fenvolia.taskerm.dialog.Dialogs;

import io.reactivex.Single;

import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;

final class ImageDialogProvider extends Lambda<Single<String>> implements Function4<Activity, ProfileVariable, Boolean, Long, Single<String>> {
    public static final ImageDialogProvider INSTANCE = new ImageDialogProvider();

    ImageDialogProvider() {
        super(4);
    }

    @Override
    public Single<String> invoke(Activity activity, ProfileVariable profileVariable, Boolean flag, Long timeoutMs) {
        // Unboxing flag throws NullPointerException on a null Boolean before any dialog opens.
        return invoke(activity, profileVariable, flag.booleanValue(), timeoutMs);
    }

    public final Single<String> invoke(final Activity activity, final ProfileVariable profileVariable, boolean flag, final Long timeoutMs) {
        Single<String> result = Dialogs.dialogSelectImage(activity, false, false, false, false, false, false, false, profileVariable.getValue(), timeoutMs, 252, null).map(FileResultMapper.INSTANCE);
        return result;
    }
}
