/*
 * Turns the array of picked paths into the one string stored for the variable;
 * ImagesDialogProvider uses it as well.
 */
package com.fenvolia.taskerm.profile;

import io.reactivex.functions.Function;

import kotlin.collections.ArraysKt;

final class FilesSystemPickerResultMapper<T, R> implements Function<T, R> {
    public static final FilesSystemPickerResultMapper INSTANCE = new FilesSystemPickerResultMapper();

    FilesSystemPickerResultMapper() {
    }

    // Joins the picked paths with commas.
    public final String join(String[] paths) {
        // A limit of -1 disables truncation, so "..." never appears; ["a", "b"] becomes "a,b".
        return ArraysKt.joinToString(paths, ",", "", "", -1, "...", null);
    }

    @Override
    public Object apply(Object obj) {
        return join((String[]) obj);
    }
}
