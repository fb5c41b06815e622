package net.ixletro.android.taskerm;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Shows an item list in the editor's list builder: each item's label, disabled ones dimmed, and
 * which items are checked while the list is in selection mode.
 */
public class BuilderListAdapter extends BaseAdapter {
    /** Build: the list is being built in an editor. */
    public enum Mode {Build}

    private final Context context;
    private final ItemList items;
    private final TreeSet<Integer> checked = new TreeSet<>();

    BuilderListAdapter(Context context, ItemList items, DragHelper dragHelper, Mode mode) {
        this.context = context;
        this.items = items;
    }

    public static Drawable getDivider(Context context) {
        return new ColorDrawable(Color.LTGRAY);
    }

    @Override
    public int getCount() {
        return items.getItemCount();
    }

    @Override
    public Object getItem(int position) {
        return items.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        android.widget.LinearLayout row = convertView instanceof android.widget.LinearLayout ? (android.widget.LinearLayout) convertView : newRow();
        android.widget.ImageView icon = (android.widget.ImageView) row.getChildAt(0);
        TextView view = (TextView) row.getChildAt(1);
        ArrayItem item = items.getItem(position);
        view.setText(item.getLabel());
        Drawable image = item.getIcon() == null ? null : ImageSelect.loadIcon(context, item.getIcon());
        icon.setImageDrawable(image != null ? image : context.getDrawable(android.R.drawable.ic_menu_gallery));
        // A tap on the icon picks the item's image; the editor takes it as result 4 for this row.
        icon.setOnClickListener(v -> {
            ((HasArgsEdit) context).onSelectRow(position);
            ((HasArgsEdit) context).startActivityForResult(ImageSelect.getIntent(context, 0x17F), 4);
        });
        row.setAlpha(item.isEnabled() ? 1f : 0.4f);
        row.setActivated(checked.contains(position));
        return row;
    }

    /** A row: the item's icon, then its label. */
    private android.widget.LinearLayout newRow() {
        android.widget.LinearLayout row = new android.widget.LinearLayout(context);
        row.setGravity(android.view.Gravity.CENTER_VERTICAL);
        row.setBackground(ThemeUtil.getDrawable(context, android.R.attr.activatedBackgroundIndicator));
        int size = ThemeUtil.dpToPx(40);
        row.addView(new android.widget.ImageView(context), size, size);
        row.addView(View.inflate(context, android.R.layout.simple_list_item_1, null));
        return row;
    }

    void setChecked(int position, boolean on) {
        if (on) checked.add(position);
        else checked.remove(position);
        notifyDataSetChanged();
    }

    void clearChecked() {
        checked.clear();
        notifyDataSetChanged();
    }

    /** The checked positions, lowest first. */
    public List<Integer> getCheckedPositions() {
        return new ArrayList<>(checked);
    }

    public boolean allChecked() {
        return checked.size() == getCount();
    }

    public boolean hasMultipleChecked() {
        return checked.size() > 1;
    }
}
