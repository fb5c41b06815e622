package net.ixletro.android.taskerm;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The editors' scroll view. With the nesting workaround on, it leaves touches that start on a
 * list inside it to that list, so the list scrolls and drags instead of the page.
 */
public class MyScrollView extends ScrollView {
    private boolean nestingWorkaround;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNestingWorkaround(boolean on) {
        nestingWorkaround = on;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (nestingWorkaround && ev.getActionMasked() == MotionEvent.ACTION_DOWN && touchesList(this, ev.getX(), ev.getY() + getScrollY())) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private static boolean touchesList(android.view.View v, float x, float y) {
        if (v instanceof android.widget.AbsListView) return true;
        if (!(v instanceof android.view.ViewGroup)) return false;
        android.view.ViewGroup g = (android.view.ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            android.view.View c = g.getChildAt(i);
            if (c.getVisibility() == VISIBLE && x >= c.getLeft() && x < c.getRight() && y >= c.getTop() && y < c.getBottom()
                    && touchesList(c, x - c.getLeft(), y - c.getTop())) return true;
        }
        return false;
    }
}
