package com.fenvolia.taskerm.util;

import kotlin.text.StringsKt;

public final class StringUtils {
    private StringUtils() {
    }

    /**
     * The parts of text between the separators; an empty text gives one empty part.
     */
    public static Iterable<String> split(CharSequence text, String separator) {
        return StringsKt.split(text, new String[]{separator}, false, 0);
    }

    public static String nullIfEmpty(String text) {
        return text == null || text.isEmpty() ? null : text;
    }
}
