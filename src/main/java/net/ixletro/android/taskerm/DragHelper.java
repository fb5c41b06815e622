/*
 * Follows one touch gesture on a ListView to pick up an item and drop it, and shows or hides the
 * up and down arrows as the list scrolls. setup must run first: it stores the bin, the arrows, the
 * listener and the touch slop. Every touch event is then passed to onTouch, which records the item
 * under the down, starts a drag once the finger moves far enough vertically, and on the up tells
 * the listener where the item was dropped. release drops the stored views and listener.
 */
package net.ixletro.android.taskerm;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * Drags list items: a press on an item that moves past the touch slop picks it up, lifting the
 * finger drops it on the item under it, or on the bin (the new-item button) to remove it. Also
 * shows the list's scroll indicators.
 */
public class DragHelper {
    public enum DropTarget {List, DropBin}

    public interface ItemSelectionListener {
        void onItemDropped(DropTarget target, int index);
    }

    private View bin;
    private ImageView upIndicator, downIndicator;
    private ItemSelectionListener listener;
    /**
     * Holds the list position under the last down, or -1 when the down hit no item. It is kept
     * after the drop so getDraggedPosition can read it.
     */
    private int dragged = -1;
    private float downY;
    private boolean dragging;
    /**
     * The touch slop in pixels, scaled for the device's screen.
     */
    private int slop;

    public void setup(Activity activity, String tag, final ListView list, View bin, Object a, Object b, Object c, boolean d, boolean e,
                      ImageView up, ImageView down, ScrollView scroller, ItemSelectionListener listener) {
        this.bin = bin;
        this.upIndicator = up;
        this.downIndicator = down;
        this.listener = listener;
        this.slop = ViewConfiguration.get(activity).getScaledTouchSlop();
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                showIndicators(list);
            }
        });
    }

    private void showIndicators(ListView list) {
        // canScrollVertically(-1) is true while there is content above the top. INVISIBLE keeps
        // each arrow's space in the layout.
        if (upIndicator != null) upIndicator.setVisibility(list.canScrollVertically(-1) ? View.VISIBLE : View.INVISIBLE);
        if (downIndicator != null) downIndicator.setVisibility(list.canScrollVertically(1) ? View.VISIBLE : View.INVISIBLE);
    }

    /** Handles a touch on the list; true while it drags. Dragging is off when canDrag is false. */
    public boolean onTouch(Activity activity, ListView list, boolean canDrag, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = list.pointToPosition((int) event.getX(), (int) event.getY());
                downY = event.getY();
                dragging = false;
                // A down is never consumed, so taps on the list still reach it.
                return false;
            case MotionEvent.ACTION_MOVE:
                // Only vertical travel counts. With a slop of 16 px, moving from y 100 to 117
                // starts a drag, while 116 does not. Once dragging is true it stays so until the
                // up.
                if (canDrag && dragged != -1 && Math.abs(event.getY() - downY) > slop) dragging = true;
                return dragging;
            case MotionEvent.ACTION_UP:
                // Without a drag the up is left to the list, so a plain tap still works as a
                // click.
                if (!dragging) return false;
                dragging = false;
                Rect r = new Rect();
                // The bin is checked in screen coordinates, as getGlobalVisibleRect gives its
                // visible area on screen. The list position uses coordinates relative to the list.
                if (bin != null && bin.getGlobalVisibleRect(r) && r.contains((int) event.getRawX(), (int) event.getRawY()))
                    listener.onItemDropped(DropTarget.DropBin, -1);
                else listener.onItemDropped(DropTarget.List, list.pointToPosition((int) event.getX(), (int) event.getY()));
                return true;
            default:
                // Any other action, such as a cancel, ends the drag without a drop.
                dragging = false;
                return false;
        }
    }

    public int getDraggedPosition() {
        return dragged;
    }

    /**
     * Releases the references to the activity's views and to the listener.
     */
    public void release() {
        listener = null;
        bin = null;
        upIndicator = null;
        downIndicator = null;
    }
}
