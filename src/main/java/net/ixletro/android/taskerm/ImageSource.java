package net.ixletro.android.taskerm;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * An element that shows an image of its own making (an image, a doodle), which the editor shows
 * scaled to the element's shape.
 */
public interface ImageSource {
    /** The image; null when there is none yet. */
    Drawable getDrawable(Context context);
}
