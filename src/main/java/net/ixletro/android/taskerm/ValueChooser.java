/*
 * Builds a multi-choice dialog over the values and, on OK, passes the ticked ones in list order to
 * a consumer: show uses the one given at construction, chooseValues any other. Leaving the dialog
 * without OK calls nothing.
 */
package net.ixletro.android.taskerm;

import android.app.Activity;
import android.app.AlertDialog;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user tick any of a list of values and hands the ticked ones on.
 */
public class ValueChooser {
    private final Activity activity;
    private final int title;
    private final List<String> values;
    private final Consumer<ArrayList<String>> onChosen;

    public ValueChooser(Activity activity, int title, List<String> values, Consumer<ArrayList<String>> onChosen) {
        this.activity = activity;
        this.title = title;
        this.values = values;
        this.onChosen = onChosen;
    }

    public void show(Activity activity) {
        chooseValues(onChosen);
    }

    public void chooseValues(final Consumer<ArrayList<String>> consumer) {
        // A fresh array for each call, so every dialog opens with nothing ticked; the listener
        // below keeps it in step with the ticks.
        final boolean[] checked = new boolean[values.size()];
        new AlertDialog.Builder(activity).setTitle(title)
                .setMultiChoiceItems(values.toArray(new String[0]), checked, (d, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(R.string.button_label_ok, (d, w) -> {
                    ArrayList<String> picked = new ArrayList<>();
                    for (int i = 0; i < checked.length; i++) if (checked[i]) picked.add(values.get(i));
                    try {
                        // A null consumer just drops the pick; its exceptions are logged, not
                        // thrown.
                        if (consumer != null) consumer.accept(picked);
                    } catch (Exception e) {
                        Logger.error("ValueChooser", "choose", e);
                    }
                }).show();
    }
}
