package net.ixletro.android.taskerm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Values of the current theme.
 */
public final class ThemeUtil {
    private ThemeUtil() {
    }

    /** The resource a theme attribute points to, 0 when it points to none. */
    public static int getResourceId(Context context, int attr) {
        TypedValue v = new TypedValue();
        return context.getTheme().resolveAttribute(attr, v, true) ? v.resourceId : 0;
    }

    public static Drawable getDrawable(Context context, int attr) {
        int id = getResourceId(context, attr);
        return id == 0 ? null : context.getDrawable(id);
    }

    /** The colour of a theme attribute; black, logged under tag, when the theme has none. */
    public static int getAttrColour(Context context, int attr, String tag) {
        TypedValue v = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, v, true)) {
            Logger.warn(tag, "no colour attribute " + attr);
            return Color.BLACK;
        }
        return v.resourceId != 0 ? context.getColor(v.resourceId) : v.data;
    }

    /** The theme's text colour. */
    public static int getDefaultColour(Context context) {
        return getAttrColour(context, android.R.attr.textColorPrimary, "ThemeUtil");
    }

    /** Icons take the theme's tint where the platform tints drawables (Android 5 on). */
    public static boolean isTinted() {
        return android.os.Build.VERSION.SDK_INT >= 21;
    }

    public static int getTintColor(Context context) {
        return getAttrColour(context, android.R.attr.colorAccent, "ThemeUtil");
    }

    /** The app's themes, as the setting "theme" names them. */
    public enum Theme {Light, Tangerine}

    public static Theme getTheme(Context context) {
        return Theme.valueOf(AndroidUtil.getPrefs(context).getString("theme", Theme.Light.name()));
    }

    /** Material action bars cast a shadow, which a tab strip under them should not get. */
    public static boolean wantsFlatActionBar() {
        return android.os.Build.VERSION.SDK_INT >= 21;
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * android.content.res.Resources.getSystem().getDisplayMetrics().density);
    }

    /** The text appearance of the theme's tabs, 0 when it has none. */
    public static int getTabStyle(Context context) {
        return getResourceId(context, android.R.attr.actionBarTabTextStyle);
    }
}
