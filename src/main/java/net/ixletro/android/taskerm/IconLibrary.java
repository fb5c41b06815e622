package net.ixletro.android.taskerm;

import java.util.Arrays;
import java.util.List;

/**
 * The icon sets that come with the app: the platform's own icons.
 */
public final class IconLibrary {
    static final String ANDROID = "android";

    private IconLibrary() {
    }

    public static List<String> getNames() {
        return Arrays.asList(ANDROID);
    }
}
