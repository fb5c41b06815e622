package com.fenvolia.taskerm.dialog;

import android.text.Html;

/**
 * An entry of a list dialog: its text (HTML allowed), an optional icon, whether it starts ticked.
 */
public class DialogListItem {
    private final String text;
    private final Integer icon;
    private final boolean selected;

    /** In the Kotlin style, mask bit 1 defaults icon (none) and bit 2 selected (false). */
    public DialogListItem(String text, Integer icon, boolean selected, int mask, Object marker) {
        this.text = text;
        this.icon = (mask & 2) != 0 ? null : icon;
        this.selected = (mask & 4) == 0 && selected;
    }

    public CharSequence getText() {
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
    }

    public Integer getIcon() {
        return icon;
    }

    public boolean isSelected() {
        return selected;
    }
}
