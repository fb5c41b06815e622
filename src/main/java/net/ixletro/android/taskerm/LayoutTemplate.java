package net.ixletro.android.taskerm;

import android.content.res.Resources;

/**
 * The ready-made layouts of a menu's items, which TemplateFactory builds.
 */
public final class LayoutTemplate {
    /** In the order of getNames. */
    public enum Kind {Text, IconText, Icon}

    private LayoutTemplate() {
    }

    public static String[] getNames(Resources res) {
        return new String[]{"Text", "Icon And Text", "Icon"};
    }
}
