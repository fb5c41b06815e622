package net.ixletro.android.taskerm;

import android.app.Activity;
import android.view.View;
import android.widget.PopupMenu;

/**
 * A popup of choices under a view; its listener hears which one was picked, or that none was.
 */
public class ChoicePopup {
    public interface OnDismissListener {
        void onDismiss(ChoicePopup popup);
    }

    private final PopupMenu menu;
    private int selected = -1;
    private OnDismissListener listener;

    public ChoicePopup(Activity activity, View anchor) {
        menu = new PopupMenu(activity, anchor);
        menu.setOnMenuItemClickListener(item -> {
            selected = item.getItemId();
            return true;
        });
        menu.setOnDismissListener(m -> {
            if (listener != null) listener.onDismiss(this);
        });
    }

    /** Adds the choice of index for a ChoiceCodes code. */
    public void addItem(int index, int code) {
        menu.getMenu().add(0, index, index, ChoiceCodes.label(code));
    }

    public ChoicePopup setOnDismissListener(OnDismissListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        menu.show();
    }

    public boolean isCancelled() {
        return selected == -1;
    }

    public int getSelectedIndex() {
        return selected;
    }
}
