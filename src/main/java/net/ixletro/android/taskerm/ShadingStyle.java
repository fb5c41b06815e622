package net.ixletro.android.taskerm;

/**
 * How a shape is filled: one colour, or shaded from its colour to its end colour.
 */
public final class ShadingStyle {
    /** In the order of the shading choice. */
    public enum Mode {None, Linear, Radial}

    private ShadingStyle() {
    }

    /** The largest corner radius a shape of width by height takes. */
    public static int maxRadius(int width, int height) {
        return Math.min(width, height) / 2;
    }
}
