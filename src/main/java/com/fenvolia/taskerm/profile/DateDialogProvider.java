/*
 * Shows a date picker for a Date profile variable, seeding it from the stored value when that
 * parses, and maps the picked date to a string with DateResultMapper. The boxed invoke unboxes the
 * flag and delegates to the primitive overload, which does the parsing.
 */
package com.fenvolia.taskerm.profile;

import android.app.Activity;

import com.fenvolia.taskerm.dialog.CalendarDate;
import com.fenvolia.taskerm.dialog.Dialogs;
import com.fenvolia.taskerm.util.StringUtils;

import io.reactivex.Single;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function4;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class DateDialogProvider extends Lambda<Single<String>> implements Function4<Activity, ProfileVariable, Boolean, Long, Single<String>> {
    public static final DateDialogProvider INSTANCE = new DateDialogProvider();

    DateDialogProvider() {
        super(4);
    }

    @Override
    public Single<String> invoke(Activity activity, ProfileVariable profileVariable, Boolean flag, Long timeoutMs) {
        return invoke(activity, profileVariable, flag.booleanValue(), timeoutMs);
    }

    public final Single<String> invoke(Activity activity, ProfileVariable profileVariable, boolean flag, Long timeoutMs) {
        // The stored value holds the date as numbers separated by '-'.
        Iterable<String> parts = StringUtils.split(profileVariable.getValue(), "-");
        // Each part becomes an Integer or null; toIntOrNull never throws, so a non-numeric part
        // such as "x" just yields null.
        Collection<Integer> numbers = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
        for (String part : parts) {
            numbers.add(StringsKt.toIntOrNull(part));
        }
        List<Integer> list = (List<Integer>) numbers;
        // The first three parts are read in order, and getOrNull returns null past the end, so a
        // value with only two parts like "1-2" leaves day null.
        Integer year = CollectionsKt.getOrNull(list, 0);
        Integer month = CollectionsKt.getOrNull(list, 1);
        Integer day = CollectionsKt.getOrNull(list, 2);
        // The title comes from getDialogTitle, as in TimeDialogProvider.
        Single<String> result = Dialogs.dialogPickDate(activity, year != null && month != null && day != null ? new CalendarDate(year, month, day) : null, null, ProfileVariableUtils.getDialogTitle(profileVariable), 4, null).map(DateResultMapper.INSTANCE);
        return result;
    }
}
