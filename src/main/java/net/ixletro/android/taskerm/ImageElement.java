package net.ixletro.android.taskerm;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

/**
 * An image element: argument 1 is the image, argument 2 its level (opacity, 0-255).
 */
public class ImageElement extends SceneElements implements ImageSource {

    ImageElement(Bundle b) {
        super(SceneElement.IMAGE, b);
    }

    public void setLevel(int level) {
        setIntArg(2, level);
    }

    @Override
    public Drawable getDrawable(Context context) {
        IconSpec icon = getImageArg(1).getIcon();
        Drawable d = icon == null ? null : ImageSelect.loadIcon(context, icon);
        if (d != null) d.mutate().setAlpha(getIntArg(2).getValue());
        return d;
    }

    /** Width over height of the image, 1 while there is none. */
    public double getAspectRatio(Context context) {
        Drawable d = getDrawable(context);
        return d == null || d.getIntrinsicHeight() <= 0 ? 1 : (double) d.getIntrinsicWidth() / d.getIntrinsicHeight();
    }
}
