/*
 * Maps a picked array of packages to one String to be stored as a profile value.
 */
package com.fenvolia.taskerm.profile;

import io.reactivex.functions.Function;

import kotlin.collections.ArraysKt;

final class AppListResultMapper<T, R> implements Function<T, R> {
    public static final AppListResultMapper INSTANCE = new AppListResultMapper();

    AppListResultMapper() {
    }

    // Joins the picked packages with '/', on which AppListDialogProvider splits the value.
    public final String join(String[] packages) {
        // The limit of -1 keeps every package, so {"a","b"} gives "a/b".
        return ArraysKt.joinToString(packages, "/", "", "", -1, "...", null);
    }

    @Override
    public Object apply(Object obj) {
        return join((String[]) obj);
    }
}
