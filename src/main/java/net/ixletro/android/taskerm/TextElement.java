package net.ixletro.android.taskerm;

import android.os.Bundle;

/**
 * A text element. Its mode (argument 7) says how the text shows: scrolling text takes no
 * strokes.
 */
public class TextElement extends SceneElements {
    public enum Mode {Normal, Scroll}

    TextElement(Bundle b) {
        super(SceneElement.TEXT, b);
    }

    public Mode getMode() {
        return Mode.values()[getIntArg(7).getValue()];
    }

    public void setMode(Mode mode) {
        setIntArg(7, mode.ordinal());
    }
}
