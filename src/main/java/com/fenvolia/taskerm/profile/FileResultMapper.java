/*
 * Reduces a picked path array to its first element; ArraysKt.first throws NoSuchElementException
 * on an empty array, which makes the Single it maps fail.
 */
package com.fenvolia.taskerm.profile;

import io.reactivex.functions.Function;

import kotlin.collections.ArraysKt;

final class FileResultMapper<T, R> implements Function<T, R> {
    public static final FileResultMapper INSTANCE = new FileResultMapper();

    FileResultMapper() {
    }

    public final String first(String[] paths) {
        return ArraysKt.first(paths);
    }

    @Override
    public Object apply(Object obj) {
        return first((String[]) obj);
    }
}
