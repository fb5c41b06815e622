/*
 * Opens the app selection dialog seeded from a profile variable's value and emits a single picked
 * entry. The boxed invoke unboxes the flag, so a null Boolean throws before any dialog opens, then
 * delegates to the primitive overload.
 */
package com.fenvolia.taskerm.profile;

import android.app.Activity;

import com.fenvolia.taskerm.dialog.Dialogs;

import io.reactivex.Single;

import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

final class AppDialogProvider extends Lambda<Single<String>> implements Function4<Activity, ProfileVariable, Boolean, Long, Single<String>> {
    public static final AppDialogProvider INSTANCE = new AppDialogProvider();

    AppDialogProvider() {
        super(4);
    }

    @Override
    public Single<String> invoke(Activity activity, ProfileVariable profileVariable, Boolean flag, Long timeoutMs) {
        return invoke(activity, profileVariable, flag.booleanValue(), timeoutMs);
    }

    public final Single<String> invoke(Activity activity, ProfileVariable profileVariable, boolean flag, Long timeoutMs) {
        // Splitting on '/' turns "x/y" into ["x", "y"]; FileResultMapper keeps only the first
        // string of the array the dialog emits.
        Single<String> result = Dialogs.dialogSelectApp(activity, null, null, false, StringsKt.split(profileVariable.getValue(), new String[]{"/"}, false, 0), 14, null).map(FileResultMapper.INSTANCE);
        return result;
    }
}
