package com.fenvolia.taskerm.dialog;

/**
 * How a dialog was closed: by its positive button or not, and whether its checkbox was ticked.
 */
public class DialogResult {
    private final boolean positive;
    private final boolean checked;

    public DialogResult(boolean positive, boolean checked) {
        this.positive = positive;
        this.checked = checked;
    }

    public boolean isPositive() {
        return positive;
    }

    public boolean isChecked() {
        return checked;
    }
}
