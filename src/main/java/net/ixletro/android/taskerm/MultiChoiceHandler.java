package net.ixletro.android.taskerm;

import android.app.Activity;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * The selection mode of a list builder: long-pressing an item starts it, items are checked by
 * tapping, the editor adds the menu (delete, edit). The new-item button hides meanwhile.
 */
public abstract class MultiChoiceHandler implements AbsListView.MultiChoiceModeListener {
    private final Activity activity;
    private final BuilderListAdapter adapter;
    private final View newButton;
    /** The position last checked, -1 while none is. */
    protected int checkedIndex = -1;
    private boolean moveMode;
    private ActionMode actionMode;

    protected MultiChoiceHandler(Activity activity, BuilderListAdapter adapter, View newButton, Object unusedA, Object unusedB) {
        this.activity = activity;
        this.adapter = adapter;
        this.newButton = newButton;
    }

    public BuilderListAdapter getAdapter() {
        return adapter;
    }

    /** Clears the menu and titles the mode with the count checked. */
    protected void prepareMenu(ActionMode mode, Menu menu, boolean unused) {
        menu.clear();
        int n = adapter.getCheckedPositions().size();
        mode.setTitle(n == 0 ? "" : String.valueOf(n));
    }

    /** Checks every item. */
    protected void selectAll(ListView list) {
        for (int i = 0; i < adapter.getCount(); i++) list.setItemChecked(i, true);
    }

    /** In move mode a tap on an item moves the checked items there (the editor does it). */
    protected void setMoveMode(boolean on) {
        moveMode = on;
    }

    protected boolean isMoveMode() {
        return moveMode;
    }

    /** Opens the one checked item, as a tap on it does, and ends the selection. */
    protected void editChecked(ListView list) {
        int position = checkedIndex;
        list.clearChoices();
        if (actionMode != null) actionMode.finish();
        if (position != -1) list.performItemClick(null, position, position);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        if (newButton != null) newButton.setVisibility(View.INVISIBLE);
        actionMode = mode;
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (newButton != null) newButton.setVisibility(View.VISIBLE);
        adapter.clearChecked();
        checkedIndex = -1;
        actionMode = null;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        adapter.setChecked(position, checked);
        checkedIndex = adapter.getCheckedPositions().isEmpty() ? -1 : checked ? position : adapter.getCheckedPositions().get(0);
        mode.invalidate();
    }
}
