package com.fenvolia.taskerm.profile;

import android.app.Activity;
import android.content.Intent;

import com.fenvolia.taskerm.dialog.Dialogs;

import io.reactivex.Single;

import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;

import java.util.Collections;

final class AppLauncherDialogProvider extends Lambda<Single<String>> implements Function4<Activity, ProfileVariable, Boolean, Long, Single<String>> {
    public static final AppLauncherDialogProvider INSTANCE = new AppLauncherDialogProvider();

    AppLauncherDialogProvider() {
        super(4);
    }

    @Override
    public Single<String> invoke(Activity activity, ProfileVariable profileVariable, Boolean flag, Long timeoutMs) {
        // The app picker of AppDialogProvider, listing the home screen apps instead; the stored
        // value is the package of the one preselected.
        Single<String> result = Dialogs.dialogSelectApp(activity, null, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), false, Collections.singletonList(profileVariable.getValue()), 10, null).map(FileResultMapper.INSTANCE);
        return result;
    }
}
