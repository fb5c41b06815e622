package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The items of a list action (a menu's entries), which the editor shows in its list builder.
 */
public class ItemList implements SelectableList {
    public enum Style {Standard}

    private final Style style;
    private final List<ArrayItem> items = new ArrayList<>();
    private SelectionMode selectionMode = SelectionMode.None;
    private BuilderListAdapter adapter;

    ItemList(Style style, Bundle packed) {
        this.style = style;
        if (packed != null)
            for (int i = 0; packed.containsKey(String.valueOf(i)); i++) items.add(new ArrayItem(new DataBundle(packed.getBundle(String.valueOf(i)))));
    }

    @Override
    public void setSelectionMode(SelectionMode mode) {
        this.selectionMode = mode;
    }

    /** Items can be marked selected only in single-selection mode. */
    public boolean hasSelectOption() {
        return selectionMode == SelectionMode.Single;
    }

    public BuilderListAdapter createAdapter(Context context, DragHelper dragHelper, BuilderListAdapter.Mode mode, Object unused) {
        adapter = new BuilderListAdapter(context, this, dragHelper, mode);
        return adapter;
    }

    public List<ArrayItem> getItemList() {
        return items;
    }

    public ArrayItem getItem(int i) {
        return items.get(i);
    }

    public int getItemCount() {
        return items.size();
    }

    public void addItem(ArrayItem item) {
        items.add(item);
    }

    /** Selects item i; in single selection mode the others are deselected. */
    public void select(int i) {
        if (selectionMode == SelectionMode.Single) for (ArrayItem item : items) item.setSelected(false);
        items.get(i).setSelected(true);
    }

    public void deselect(int i) {
        items.get(i).setSelected(false);
    }

    public void enableItem(int i) {
        items.get(i).setEnabled(true);
    }

    public void disableItem(int i) {
        items.get(i).setEnabled(false);
    }

    /** Sets the action item i runs; an item that has one keeps it unless overwrite. */
    public void setAction(AppData data, PackageManager pm, int i, ActionDef action, boolean overwrite) {
        if (overwrite || !items.get(i).hasAction()) items.get(i).setAction(action);
        refresh();
    }

    public void setIcon(PackageManager pm, int i, IconSpec icon) {
        items.get(i).setIcon(icon);
        refresh();
    }

    /** Removes the items at the positions. */
    public void removeItems(List<Integer> positions) {
        List<Integer> sorted = new ArrayList<>(positions);
        Collections.sort(sorted, Collections.reverseOrder());
        for (int p : sorted) items.remove(p);
        refresh();
    }

    /** Moves the items at the positions, in their order, to stand from index on. */
    public void moveItems(List<Integer> positions, int index) {
        List<Integer> sorted = new ArrayList<>(positions);
        Collections.sort(sorted);
        List<ArrayItem> moved = new ArrayList<>();
        int before = 0;
        for (int p : sorted) {
            moved.add(items.get(p));
            if (p < index) before++;
        }
        items.removeAll(moved);
        items.addAll(Math.max(0, Math.min(items.size(), index - before)), moved);
        refresh();
    }

    public void onItemsChanged() {
        refresh();
    }

    public void refresh() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    Bundle pack() {
        Bundle b = new Bundle();
        for (int i = 0; i < items.size(); i++) b.putBundle(String.valueOf(i), items.get(i).getElement(0).toBundle());
        return b;
    }
}
