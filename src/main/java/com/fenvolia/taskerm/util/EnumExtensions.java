package com.fenvolia.taskerm.util;

import kotlin.jvm.functions.Function1;

/**
 * Reads enum constants from their names.
 */
public final class EnumExtensions {
    private EnumExtensions() {
    }

    /** The constant of that name, or what the fallback gives for a name the enum does not have. */
    public static <E extends Enum<E>> E parseEnum(String name, Class<E> type, Function1 fallback) {
        try {
            return Enum.valueOf(type, name);
        } catch (IllegalArgumentException unknown) {
            return (E) fallback.invoke(name);
        }
    }
}
