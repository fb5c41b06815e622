package net.ixletro.android.taskerm;

import android.os.Bundle;

/**
 * One item of an action's item list (a menu entry): a label, an optional icon and action, and
 * whether it is enabled. Its data is element 0.
 */
public class ArrayItem {
    private final DataBundle data;

    public ArrayItem(DataBundle data) {
        this.data = data;
    }

    public DataBundle getElement(int index) {
        return data;
    }

    public String getLabel() {
        return data.toBundle().getString("label", "");
    }

    public boolean isEnabled() {
        return data.toBundle().getBoolean("enabled", true);
    }

    /** In a list whose items can be selected (a scene's lists), whether this one is. */
    public boolean isSelected() {
        return data.toBundle().getBoolean("selected", false);
    }

    void setSelected(boolean selected) {
        data.toBundle().putBoolean("selected", selected);
    }

    void setEnabled(boolean enabled) {
        data.toBundle().putBoolean("enabled", enabled);
    }

    /** The item's icon, null when it has none. */
    public IconSpec getIcon() {
        Bundle icon = data.toBundle().getBundle("icon");
        return icon == null ? null : new IconSpec(icon);
    }

    void setIcon(IconSpec icon) {
        if (icon == null) data.toBundle().remove("icon");
        else data.toBundle().putBundle("icon", icon.pack());
    }

    boolean hasAction() {
        return data.toBundle().containsKey("action");
    }

    void setAction(ActionDef action) {
        data.toBundle().putBundle("action", action.pack(0).toBundle());
    }
}
