package net.ixletro.android.taskerm;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * Picks one of the app's scenes for an element that shows a scene (a list's items, a menu's
 * item layout), the current one ticked. The result's extra "sc" is the packed scene.
 */
public class SceneSelect extends ListActivity {
    private List<String> names;

    public static Intent getIntent(Context context, SceneOptions current) {
        return new Intent(context, SceneSelect.class).putExtra("current", current.getName());
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        names = AppData.getEditData(this).getSceneNames(-2, SceneOptions.SortOrder.Alpha, true);
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        int current = names.indexOf(getIntent().getStringExtra("current"));
        if (current != -1) getListView().setItemChecked(current, true);
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        setResult(RESULT_OK, new Intent().putExtra("sc", AppData.getEditData(this).getScene(names.get(position)).toData(0).toBundle()));
        finish();
    }
}
