/*
 * Shows a single-choice list in an AlertDialog and reports the user's choices to the caller's
 * Handler. The builder-style setters store the entries and how they look, and show(Activity) turns
 * each entry into styled text, wraps the entries in an adapter, and wires the click, long-click
 * and Rescan actions to send. send calls dispatchMessage, so the handler runs at once on the
 * calling thread and not from the message queue. dismiss does nothing until show has made the
 * dialog.
 */
package net.ixletro.android.taskerm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * A list to pick one entry from. The handler gets what 1 when an entry is clicked and what 2
 * when one is long-clicked, both with "text" and "index"; what 3 asks the caller to list the
 * entries again (the Rescan button).
 */
public class PickerDialog {
    private final Context context;
    private final Handler handler;
    private CharSequence title;
    private List<String> items = new ArrayList<>();
    private String[] descriptions;
    private int[] colours;
    private int tip;
    private boolean rescan;
    private boolean searchable;
    private List<Integer> icons;
    private AlertDialog dialog;

    private PickerDialog(Context context, Handler handler, int title) {
        this.context = context;
        this.handler = handler;
        // A title resource of 0 means no title, so the dialog gets a null title.
        this.title = title == 0 ? null : context.getString(title);
    }

    public static PickerDialog create(Context context, Handler handler, int title) {
        return new PickerDialog(context, handler, title);
    }

    public PickerDialog setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public PickerDialog setItems(String[] items) {
        this.items = new ArrayList<>(Arrays.asList(items));
        return this;
    }

    public PickerDialog setItems(Collection<String> items) {
        this.items = new ArrayList<>(items);
        return this;
    }

    /** A second line under each entry. */
    public PickerDialog setDescriptions(String[] descriptions) {
        this.descriptions = descriptions;
        return this;
    }

    public PickerDialog setDescriptions(List<String> descriptions) {
        return setDescriptions(descriptions.toArray(new String[0]));
    }

    /** Entries with an icon (a drawable resource) each before the text. */
    public PickerDialog setItemsWithIcons(Resources res, List<String> items, List<Integer> icons) {
        this.items = new ArrayList<>(items);
        this.icons = icons;
        return this;
    }

    /** Typing narrows the list to the entries that hold the text. */
    public PickerDialog setSearchable() {
        searchable = true;
        return this;
    }

    public PickerDialog setColours(int[] colours) {
        this.colours = colours;
        return this;
    }

    /** A tip shown under the title. */
    public PickerDialog setTip(int tip) {
        this.tip = tip;
        return this;
    }

    public void enableRescan() {
        rescan = true;
    }

    private CharSequence entry(int i) {
        String text = items.get(i);
        // A description takes precedence over a colour, so such an entry is bold with its
        // description on the next line and is not coloured. Both parts are HTML-escaped, so
        // characters like "<" in a name show as typed.
        if (descriptions != null && i < descriptions.length && descriptions[i] != null)
            return Html.fromHtml("<b>" + Html.escapeHtml(text) + "</b><br/>" + Html.escapeHtml(descriptions[i]), Html.FROM_HTML_MODE_LEGACY);
        // colours may be shorter than items, and entries past its end keep the default text
        // colour.
        if (colours == null || i >= colours.length) return text;
        SpannableString s = new SpannableString(text);
        s.setSpan(new ForegroundColorSpan(colours[i]), 0, s.length(), 0);
        return s;
    }

    private void send(int what, int index) {
        Message msg = handler.obtainMessage(what);
        Bundle data = new Bundle();
        data.putInt("index", index);
        // The rescan message uses index -1, which carries no "text", since items.get(-1) would
        // throw.
        if (index >= 0) data.putString("text", items.get(index));
        msg.setData(data);
        handler.dispatchMessage(msg);
    }

    public void show(Activity activity) {
        List<CharSequence> entries = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) entries.add(entry(i));
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(activity, android.R.layout.simple_list_item_1, entries) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                // The position is within the list as filtered by typing, so the icon is looked up
                // by the entry's place in the full list. For example, if only the third entry is
                // left after filtering, position is 0 but indexOf gives 2. icons needs an element
                // for every item.
                if (icons != null) view.setCompoundDrawablesRelativeWithIntrinsicBounds(icons.get(entries.indexOf(getItem(position))), 0, 0, 0);
                return view;
            }
        };
        // A filtered list has its own positions: the entry clicked gives the index.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title)
                .setAdapter(adapter, (d, which) -> send(1, entries.indexOf(adapter.getItem(which))));
        // The tip is a string resource id, and 0 leaves out the message.
        if (tip != 0) builder.setMessage(tip);
        if (rescan) builder.setNeutralButton(R.string.button_rescan, (d, w) -> send(3, -1));
        dialog = builder.create();
        // The dialog's ListView only exists once the dialog is shown, so filtering and long-click
        // are set up here instead of on the builder.
        dialog.setOnShowListener(d -> {
            ListView list = dialog.getListView();
            if (list != null) list.setTextFilterEnabled(searchable);
            if (list != null) list.setOnItemLongClickListener((parent, view, position, id) -> {
                send(2, entries.indexOf(adapter.getItem(position)));
                // Returning true marks the long-click as handled.
                return true;
            });
        });
        dialog.show();
    }

    public void dismiss() {
        // Before show the dialog is null, so calling dismiss early has no effect.
        if (dialog != null) dialog.dismiss();
    }
}
