package net.ixletro.android.taskerm;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs in a host view, scrolling sideways when they don't fit. A tap on a tab, or
 * moveTo, asks the listener to change tabs: onTabChange(tab left, tab entered). select only
 * marks a tab as the current one.
 */
public class TabStrip {
    public interface Listener {
        boolean onTabChange(int fromTab, int toTab, boolean animated);

        boolean onTabLongClick(int tab);

        void onTabClick(int tab);

        void onTabClosed(int tab);

        void onScrolling(boolean scrolling);

        void onLayout(int left, int top, int right, int bottom);

        void onTabSize(int tab, int length, boolean scrollable);
    }

    private final HorizontalScrollView scroller;
    private final LinearLayout row;
    private final int textStyle;
    private final List<TextView> tabs = new ArrayList<>();
    private Listener listener;
    private int selected = 0;
    private int textSize = 14;
    private int indicatorAttr = android.R.attr.selectableItemBackground;

    private TabStrip(Context context, int textStyle) {
        this.textStyle = textStyle;
        scroller = new HorizontalScrollView(context);
        scroller.setHorizontalScrollBarEnabled(false);
        scroller.setFillViewport(true);
        row = new LinearLayout(context);
        scroller.addView(row);
    }

    /** A strip filling host; style is the tabs' text appearance (0: the default). */
    public static TabStrip create(Activity activity, ViewGroup host, int unusedA, int unusedB, int style) {
        TabStrip strip = new TabStrip(activity, style);
        host.addView(strip.scroller, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return strip;
    }

    /** The theme attribute of the drawable that marks the current tab. */
    public void setIndicatorAttr(int attr) {
        indicatorAttr = attr;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The tabs' text size, in sp. */
    public void setTextSize(int sp) {
        textSize = sp;
    }

    /** Adds a tab at the end; fixed tabs have no close button (all of them here). */
    public void addTab(Context context, boolean fixed) {
        final TextView tab = new TextView(context);
        if (textStyle != 0) tab.setTextAppearance(textStyle);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        tab.setGravity(Gravity.CENTER);
        int pad = ThemeUtil.dpToPx(12);
        tab.setPadding(pad, pad, pad, pad);
        tab.setOnClickListener(v -> {
            int i = tabs.indexOf(tab);
            if (listener != null) listener.onTabClick(i);
            moveTo(i, true);
        });
        tab.setOnLongClickListener(v -> listener != null && listener.onTabLongClick(tabs.indexOf(tab)));
        tabs.add(tab);
        row.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    public int getTabCount() {
        return tabs.size();
    }

    /** Draws tab i as current or not. */
    public void refreshTab(int i) {
        TextView tab = tabs.get(i);
        tab.setTypeface(null, i == selected ? Typeface.BOLD : Typeface.NORMAL);
        tab.setBackground(i == selected ? ThemeUtil.getDrawable(tab.getContext(), indicatorAttr) : null);
    }

    /** Marks tab i as the current one, without asking the listener. */
    public void select(int i) {
        int old = selected;
        selected = i;
        if (old < tabs.size()) refreshTab(old);
        if (i < tabs.size()) refreshTab(i);
    }

    public void setTabTitle(int i, String title) {
        tabs.get(i).setText(title);
    }

    /** Changes to tab i as a tap on it does, when the listener agrees, and scrolls it into view. */
    public void moveTo(int i, boolean animated) {
        if (i == selected || i < 0 || i >= tabs.size()) return;
        if (listener == null || listener.onTabChange(selected, i, animated)) select(i);
        TextView tab = tabs.get(i);
        if (animated) scroller.smoothScrollTo(tab.getLeft(), 0);
        else scroller.scrollTo(tab.getLeft(), 0);
    }

    public void release() {
        listener = null;
        tabs.clear();
    }
}
