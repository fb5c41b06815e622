/*
 * Shows one folder at a time and finishes with the picked path. getIntent stores the mode by name
 * and the suffix filter as extras, and onCreate reads them back and opens the storage root. show
 * rebuilds entries and the adapter whenever the folder changes, and a click is looked up in that
 * same list, so dir and entries must describe the folder on screen.
 */
package net.ixletro.android.taskerm;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks a file or a folder, starting at the storage root. Folders open on a click; in Dir mode
 * the first entry, ".", picks the folder shown. The result's extra "path" is the path picked.
 */
public class FileSelect extends ListActivity {
    public enum Mode {File, Dir}

    private Mode mode;
    private String filter;
    private File dir;
    private final List<String> entries = new ArrayList<>();

    public static Intent getIntent(Context context, Mode mode, String filter) {
        return new Intent(context, FileSelect.class).putExtra("mode", mode.name()).putExtra("filter", filter);
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // valueOf throws on a missing or unknown name, so the extra should come from getIntent.
        mode = Mode.valueOf(getIntent().getStringExtra("mode"));
        filter = getIntent().getStringExtra("filter");
        show(Environment.getExternalStorageDirectory());
    }

    private void show(File folder) {
        dir = folder;
        setTitle(folder.getPath());
        entries.clear();
        if (mode == Mode.Dir) entries.add(".");
        if (folder.getParentFile() != null) entries.add("..");
        // This is null when the folder can't be listed, and then only the "." and ".." entries
        // that apply are shown.
        File[] files = folder.listFiles();
        if (files != null) {
            Arrays.sort(files);
            // Sorting by path mixes folders and files by name. A file is kept only in File mode
            // and only when its name ends with filter: ".js" keeps "a.js" but drops "a.json", and
            // a null filter keeps every file.
            for (File f : files)
                if (f.isDirectory()) entries.add(f.getName() + "/");
                else if (mode == Mode.File && (filter == null || f.getName().endsWith(filter))) entries.add(f.getName());
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, entries));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The position indexes entries because the adapter was built on that list; a folder entry
        // is opened once its trailing "/" is cut off.
        String e = entries.get(position);
        if (e.equals(".")) finishWith(dir);
        else if (e.equals("..")) show(dir.getParentFile());
        else if (e.endsWith("/")) show(new File(dir, e.substring(0, e.length() - 1)));
        else finishWith(new File(dir, e));
    }

    private void finishWith(File f) {
        setResult(RESULT_OK, new Intent().putExtra("path", f.getPath()));
        finish();
    }
}
