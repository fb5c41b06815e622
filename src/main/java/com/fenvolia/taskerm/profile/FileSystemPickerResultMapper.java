/*
 * Returns the first path of a picked array, the same rule as FileResultMapper; an empty array
 * makes ArraysKt.first throw NoSuchElementException.
 */
package com.fenvolia.taskerm.profile;

import io.reactivex.functions.Function;

import kotlin.collections.ArraysKt;

final class FileSystemPickerResultMapper<T, R> implements Function<T, R> {
    public static final FileSystemPickerResultMapper INSTANCE = new FileSystemPickerResultMapper();

    FileSystemPickerResultMapper() {
    }

    public final String first(String[] paths) {
        return ArraysKt.first(paths);
    }

    @Override
    public Object apply(Object obj) {
        return first((String[]) obj);
    }
}
