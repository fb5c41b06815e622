package com.fenvolia.taskerm.profile;

import android.app.Activity;

import com.fenvolia.taskerm.dialog.Dialogs;
import com.fenvolia.taskerm.util.StringUtils;

import io.reactivex.Single;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function4;

public final class ProfileVariableUtils {
    private ProfileVariableUtils() {
    }

    /**
     * The title joins name and description with " - " and drops whichever is empty.
     */
    public static String getDialogTitle(ProfileVariable profileVariable) {
        return CollectionsKt.joinToString(CollectionsKt.listOfNotNull(StringUtils.nullIfEmpty(profileVariable.getName()), StringUtils.nullIfEmpty(profileVariable.getDescription())), " - ", "", "", -1, "...", null);
    }

    /**
     * The alternative dialog of the file, directory and image types: the system's document picker,
     * of local documents only when localOnly, the picks joined with ','. multiple (mask bit 2)
     * defaults to false.
     */
    public static Function4<Activity, ProfileVariable, Boolean, Long, Single<String>> getConfigWithContacts(final boolean localOnly, final boolean multiple, int mask, Object marker) {
        return (activity, profileVariable, flag, timeoutMs) -> Dialogs.dialogSelectFile(activity, null, multiple, profileVariable.getValue(), localOnly, true, false, timeoutMs, 2, null).map(FilesSystemPickerResultMapper.INSTANCE);
    }
}
