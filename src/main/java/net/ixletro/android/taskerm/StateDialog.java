/*
 * Builds the state picker in code: a filter box, hidden at first, over a list. The constructor
 * puts the built-in codes and then the condition-plugin codes into codes, with their names at the
 * same indexes. refill rebuilds the visible subset from the filter text and keeps shown aligned
 * with the adapter rows, so a click maps a row back to its code. setSelected ticks the state being
 * edited, and setFilterable shows the box.
 */
package net.ixletro.android.taskerm;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The state picker: the built-in states and the installed condition plugins, by name, with a
 * filter box. getSelected gives the code clicked, -1 when the dialog closed without a click.
 */
public class StateDialog extends Dialog {
    private final List<Integer> codes = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    /**
     * Codes of the rows now in the adapter, in the same order; a row position indexes it.
     */
    private final List<Integer> shown = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    private final EditText filter;
    private int selected = -1;
    /**
     * The state that gets a tick mark; -1 marks none.
     */
    private int current = -1;

    public StateDialog(Context context) {
        super(context);
        setTitle(R.string.word_state);
        for (int code : StateNames.codes()) codes.add(code);
        codes.addAll(Plugins.getCodes(context, Plugins.Kind.Condition));
        for (int code : codes) names.add(StateNames.getName(context, code));
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        filter = new EditText(context);
        filter.setSingleLine(true);
        filter.setVisibility(android.view.View.GONE);
        ListView list = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Maps the row through shown, not codes, because filtering shifts positions. With the
            // filter "bt", row 0 is code 2 (BT On).
            selected = shown.get(position);
            dismiss();
        });
        layout.addView(filter);
        layout.addView(list);
        setContentView(layout);
        filter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                refill();
            }
        });
        // First fill with empty filter text, which every name contains, so all states show.
        refill();
    }

    /** Lists the states whose name holds the filter text, the current one marked. */
    private void refill() {
        String text = filter.getText().toString().toLowerCase(Locale.ROOT);
        shown.clear();
        adapter.clear();
        for (int i = 0; i < codes.size(); i++) {
            // Case-insensitive substring match. The ROOT locale keeps case folding independent of
            // the device language.
            if (!names.get(i).toLowerCase(Locale.ROOT).contains(text)) continue;
            shown.add(codes.get(i));
            // codes holds Integer and current is an int, so == unboxes and compares the values.
            adapter.add(codes.get(i) == current ? names.get(i) + " \u2713" : names.get(i));
        }
    }

    /** Marks the state being edited. */
    public void setSelected(int code) {
        current = code;
        // Rebuilds the rows so the tick moves at once.
        refill();
    }

    public int getSelected() {
        return selected;
    }

    public void setFilterable(boolean filterable) {
        filter.setVisibility(filterable ? android.view.View.VISIBLE : android.view.View.GONE);
    }
}
