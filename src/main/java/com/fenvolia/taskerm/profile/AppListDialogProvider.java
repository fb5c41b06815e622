/*
 * Opens the app selection dialog with the fourth argument set to true and a mask of 6, where
 * AppDialogProvider passes false and 14. The emitted value then goes through AppListResultMapper
 * to become one string. Both invoke overloads end here, and the boxed one unboxes the flag first.
 */
package com.fenvolia.taskerm.profile;

import android.app.Activity;

import com.fenvolia.taskerm.dialog.Dialogs;

import io.reactivex.Single;

import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

final class AppListDialogProvider extends Lambda<Single<String>> implements Function4<Activity, ProfileVariable, Boolean, Long, Single<String>> {
    public static final AppListDialogProvider INSTANCE = new AppListDialogProvider();

    AppListDialogProvider() {
        super(4);
    }

    @Override
    public Single<String> invoke(Activity activity, ProfileVariable profileVariable, Boolean flag, Long timeoutMs) {
        return invoke(activity, profileVariable, flag.booleanValue(), timeoutMs);
    }

    public final Single<String> invoke(Activity activity, ProfileVariable profileVariable, boolean flag, Long timeoutMs) {
        // The value is split on '/' just as for App, so a stored "x/y" seeds the dialog with two
        // parts.
        Single<String> result = Dialogs.dialogSelectApp(activity, null, null, true, StringsKt.split(profileVariable.getValue(), new String[]{"/"}, false, 0), 6, null).map(AppListResultMapper.INSTANCE);
        return result;
    }
}
