package net.ixletro.android.taskerm;

import android.os.Bundle;

/**
 * A scene list: its items each show the scene of argument 1, and one of them is selected.
 */
public class SceneListElement extends SceneElements {

    SceneListElement(Bundle b) {
        super(SceneElement.SCENELIST, b);
    }

    public int size() {
        return getListElements().getItemCount();
    }

    public int getSelectionCount() {
        int n = 0;
        for (int i = 0; i < size(); i++) if (getListElements().getItem(i).isSelected()) n++;
        return n;
    }

    public void setDefaultSelection(int i) {
        getListElements().select(i);
    }
}
