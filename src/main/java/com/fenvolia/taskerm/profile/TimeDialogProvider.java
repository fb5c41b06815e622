/*
 * Shows a time picker for a Time profile variable, seeded from the stored hours and minutes when
 * both parse. It maps the picked time back to text with a TimeResultMapper. The boxed invoke
 * unboxes the flag and delegates here.
 */
package com.fenvolia.taskerm.profile;

import android.app.Activity;

import com.fenvolia.taskerm.dialog.Dialogs;
import com.fenvolia.taskerm.dialog.TimeOfDay;
import com.fenvolia.taskerm.util.StringUtils;

import io.reactivex.Single;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class TimeDialogProvider extends Lambda<Single<String>> implements Function4<Activity, ProfileVariable, Boolean, Long, Single<String>> {
    public static final TimeDialogProvider INSTANCE = new TimeDialogProvider();

    TimeDialogProvider() {
        super(4);
    }

    @Override
    public Single<String> invoke(Activity activity, ProfileVariable profileVariable, Boolean flag, Long timeoutMs) {
        return invoke(activity, profileVariable, flag.booleanValue(), timeoutMs);
    }

    public final Single<String> invoke(Activity activity, ProfileVariable profileVariable, boolean flag, Long timeoutMs) {
        // The stored value holds the time as numbers separated by '.'.
        Iterable<String> parts = StringUtils.split(profileVariable.getValue(), ".");
        // toIntOrNull maps each part to an Integer or null without throwing; "12.30" gives [12,
        // 30] and "ab.30" gives [null, 30].
        Collection<Integer> numbers = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
        for (String part : parts) {
            numbers.add(StringsKt.toIntOrNull(part));
        }
        List<Integer> list = (List<Integer>) numbers;
        // Only the first two parts are read, so "1.2.3" uses 1 and 2; getOrNull yields null when a
        // part is missing.
        Integer hour = CollectionsKt.getOrNull(list, 0);
        Integer minute = CollectionsKt.getOrNull(list, 1);
        // The mapper gets the same '.' separator used for parsing.
        Single<String> result = Dialogs.dialogPickTime(activity, hour != null && minute != null ? new TimeOfDay(hour, minute) : null, null, ProfileVariableUtils.getDialogTitle(profileVariable), 4, null).map(new TimeResultMapper("."));
        return result;
    }
}
