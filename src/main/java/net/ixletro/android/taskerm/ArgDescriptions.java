package net.ixletro.android.taskerm;

/**
 * Descriptions of Java types for the labels of the Java function action: "{int}".
 */
public final class ArgDescriptions {
    private ArgDescriptions() {
    }

    /** A return type worth describing: there is one, and it is not void. */
    public static boolean isValid(String type) {
        return type != null && !type.isEmpty() && !type.equals("void");
    }

    public static String parse(String type) {
        return type.trim();
    }

    public static String describe(String type) {
        return "{" + type + "}";
    }

    public static String describeEntry(String type) {
        return describe(parse(type));
    }
}
