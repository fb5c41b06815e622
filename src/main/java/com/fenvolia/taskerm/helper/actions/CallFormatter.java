/*
 * Turns an argument string into a call expression on a named function.
 */
package com.fenvolia.taskerm.helper.actions;

import kotlin.text.StringsKt;

public final class CallFormatter {
    public static final String format(String arguments, String functionName) {
        return formatCall(arguments, functionName);
    }

    // Wraps the arguments in a call to functionName, dropping a trailing "()"
    private static final String formatCall(String arguments, String functionName) {
        // Null arguments give null, not a call such as "f(null)".
        if (arguments == null) {
            return null;
        }
        // For example, format("a,b", "max()") drops the trailing pair and gives "max(a,b)", while
        // "max" is used as it is.
        if (StringsKt.endsWith(functionName, "()", false)) {
            functionName = StringsKt.substringBeforeLast(functionName, "()", functionName);
        }
        return functionName + "(" + arguments + ")";
    }
}
