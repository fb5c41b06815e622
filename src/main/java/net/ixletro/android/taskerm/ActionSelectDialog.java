package net.ixletro.android.taskerm;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenvolia.taskerm.util.ActionTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks an action type: first a category (the recently used ones first), then an action of it.
 * The Plugin category lists the installed action plugins beside the table's, by their labels.
 * getActionCode is -1 until one is picked.
 */
public class ActionSelectDialog extends Dialog {
    private final Activity activity;
    private final ListView list;
    private final List<Integer> codes = new ArrayList<>();
    private boolean runMode;
    private int current = -1;
    private int chosen = -1;
    private boolean inCategory;

    public ActionSelectDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setTitle(R.string.ase_select_action);
        list = new ListView(activity);
        list.setId(android.R.id.list);
        setContentView(list);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (inCategory) {
                chosen = codes.get(position);
                dismiss();
            } else if (position == 0) showCodes(ActionTracker.getRecent(activity));
            else showCategory(Integer.parseInt(ActionCodes.CATEGORIES[position - 1].split("\\|")[0]));
        });
    }

    /**
     * Opens on the categories, or on category's actions when given. In a run mode only actions
     * that run on their own are offered.
     */
    public void configure(boolean noAction, boolean runMode, Integer category) {
        this.runMode = runMode;
        if (category == null) showCategories();
        else showCategory(category);
    }

    public void configure(boolean noAction, boolean runMode) {
        configure(noAction, runMode, null);
    }

    public void setActionCode(int code) {
        current = code;
    }

    public int getActionCode() {
        return chosen;
    }

    public String getActionName() {
        return chosen == -1 ? null : ActionUtil.getName(chosen);
    }

    private void showCategories() {
        inCategory = false;
        List<String> names = new ArrayList<>();
        names.add(activity.getString(R.string.word_recent));
        for (String c : ActionCodes.CATEGORIES) names.add(c.split("\\|")[1]);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
    }

    private void showCategory(int category) {
        List<Integer> in = new ArrayList<>();
        for (int code : ActionCodes.codes()) if (ActionUtil.getCategory(code) == category) in.add(code);
        if (category == 150) in.addAll(Plugins.getCodes(activity, Plugins.Kind.Action));
        in.sort((a, b) -> ActionUtil.getName(a).compareToIgnoreCase(ActionUtil.getName(b)));
        showCodes(in);
    }

    private void showCodes(List<Integer> in) {
        inCategory = true;
        codes.clear();
        List<String> names = new ArrayList<>();
        for (int code : in)
            // a plugin whose app is gone has no name: left out
            if ((!runMode || ActionUtil.supportsErrorHandling(code)) && ActionUtil.getName(code) != null) {
                codes.add(code);
                names.add(ActionUtil.getName(code));
            }
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_activated_1, names));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        if (codes.contains(current)) list.setItemChecked(codes.indexOf(current), true);
    }

    /** Back from an action list goes to the categories. */
    @Override
    public void onBackPressed() {
        if (inCategory) showCategories();
        else super.onBackPressed();
    }
}
