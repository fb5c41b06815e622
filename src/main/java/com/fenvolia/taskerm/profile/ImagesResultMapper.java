/*
 * Joins an array of picked image paths into one comma-separated string with no prefix, suffix or
 * truncation, by the same rule as FilesSystemPickerResultMapper.
 */
package com.fenvolia.taskerm.profile;

import io.reactivex.functions.Function;

import kotlin.collections.ArraysKt;

final class ImagesResultMapper<T, R> implements Function<T, R> {
    public static final ImagesResultMapper INSTANCE = new ImagesResultMapper();

    ImagesResultMapper() {
    }

    // Joins the picked images with commas.
    public final String join(String[] paths) {
        // A limit of -1 keeps every element, so ["a", "b", "c"] yields "a,b,c".
        return ArraysKt.joinToString(paths, ",", "", "", -1, "...", null);
    }

    @Override
    public Object apply(Object obj) {
        return join((String[]) obj);
    }
}
