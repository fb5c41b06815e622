package com.fenvolia.taskerm.profile;

import io.reactivex.functions.Function;

/**
 * Passes the picked directory path through unchanged; apply casts its argument to String, so any
 * other type throws ClassCastException.
 */
final class DirectoryResultMapper<T, R> implements Function<T, R> {
    public static final DirectoryResultMapper INSTANCE = new DirectoryResultMapper();

    DirectoryResultMapper() {
    }

    public final String identity(String path) {
        return path;
    }

    @Override
    public Object apply(Object obj) {
        return identity((String) obj);
    }
}
