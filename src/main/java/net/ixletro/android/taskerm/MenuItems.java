/*
 * Builds the editors' menu items. Each add method goes through addItem, then gives the item a
 * system icon and a rule for the action bar. Delete and edit always show there; help, select all,
 * move and clear show only when there is room.
 */
package net.ixletro.android.taskerm;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Items of the editors' menus.
 */
public final class MenuItems {
    private MenuItems() {
    }

    public static MenuItem addItem(Context context, int id, int titleRes, Menu menu) {
        // The id serves as both the item's id and its order, so items sort by id: an item with id
        // 2 comes before one with id 3, whatever order they were added in.
        return menu.add(Menu.NONE, id, id, titleRes);
    }

    /** The help item, shown in the action bar. */
    public static void addHelp(Context context, int id, Menu menu) {
        // The help item has the same action-bar rule as select all, move and clear, so on a narrow
        // bar it may drop into the overflow menu.
        addItem(context, id, R.string.ml_help_this_screen, menu).setIcon(android.R.drawable.ic_menu_help).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    public static void addDeleteItem(Context context, int id, Menu menu) {
        addItem(context, id, R.string.word_delete, menu).setIcon(android.R.drawable.ic_menu_delete).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    public static void addSelectAllItem(Context context, int id, Menu menu) {
        addItem(context, id, R.string.word_select_all, menu).setIcon(android.R.drawable.ic_menu_agenda).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    public static void addMoveItem(Context context, int id, Menu menu) {
        addItem(context, id, R.string.word_move, menu).setIcon(android.R.drawable.ic_menu_sort_by_size).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    /** Unlinks the task from what it runs for. */
    public static void addClearTaskItem(Context context, int id, Menu menu) {
        addItem(context, id, R.string.word_clear, menu).setIcon(android.R.drawable.ic_menu_close_clear_cancel).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    public static void addEditItem(Context context, int id, Menu menu) {
        addItem(context, id, R.string.word_edit, menu).setIcon(android.R.drawable.ic_menu_edit).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }
}
