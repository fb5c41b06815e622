/*
 * Chooses a time zone for the TimeZone variable type. When SdkVersion reports the picker as
 * unsupported, it emits an empty string at once without opening anything. Otherwise it returns the
 * time zone dialog's Single as is, with no mapper.
 */
package com.fenvolia.taskerm.profile;

import android.app.Activity;

import com.fenvolia.taskerm.dialog.Dialogs;
import com.fenvolia.taskerm.util.SdkVersion;

import io.reactivex.Single;

import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;

final class TimeZoneDialogProvider extends Lambda<Single<String>> implements Function4<Activity, ProfileVariable, Boolean, Long, Single<String>> {
    public static final TimeZoneDialogProvider INSTANCE = new TimeZoneDialogProvider();

    TimeZoneDialogProvider() {
        super(4);
    }

    @Override
    public Single<String> invoke(Activity activity, ProfileVariable profileVariable, Boolean flag, Long timeoutMs) {
        return invoke(activity, profileVariable, flag.booleanValue(), timeoutMs);
    }

    public final Single<String> invoke(Activity activity, ProfileVariable profileVariable, boolean flag, Long timeoutMs) {
        Single<String> result;
        // The stored value and timeoutMs are not passed on, so the dialog opens with no preset.
        if (SdkVersion.Companion.isTimeZonePickerUnsupported()) {
            result = Single.just("");
        } else {
            result = Dialogs.dialogSelectTimeZone(activity);
        }
        return result;
    }
}
