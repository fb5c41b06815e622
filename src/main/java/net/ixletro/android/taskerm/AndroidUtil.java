package net.ixletro.android.taskerm;

import android.content.Context;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.view.Display;

/**
 * Facts about the device.
 */
public final class AndroidUtil {
    private AndroidUtil() {
    }

    /** The default display's full size in pixels, system bars included. */
    public static Point getRealDisplaySize(Context context) {
        Point size = new Point();
        ((DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(Display.DEFAULT_DISPLAY).getRealSize(size);
        return size;
    }
}
