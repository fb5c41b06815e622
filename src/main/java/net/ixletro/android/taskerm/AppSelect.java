/*
 * Lists launcher apps or activities plus any preselected entries, lets the user pick one by
 * tapping or several by ticking and pressing the OK menu item, and returns them packed as Features
 * under "ssc". onCreate fills three parallel lists that back the adapter, and every later lookup
 * and the result use positions in those lists.
 */
package net.ixletro.android.taskerm;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks installed apps (or their activities). The result's extra "ssc" is the packed Features.
 */
public class AppSelect extends ListActivity {
    /**
     * Parallel lists: index i in each is one row, and an empty class means the whole app rather
     * than one activity. labels also backs the adapter, so the three must grow together.
     */
    private final ArrayList<String> packages = new ArrayList<>();
    private final ArrayList<String> classes = new ArrayList<>();
    private final ArrayList<String> labels = new ArrayList<>();
    private boolean multiple;

    /**
     * apps: offer apps; activities: offer each launcher activity instead; services and receivers
     * are not offered; multiple: several may be ticked; showAll: every app, as apps; with neither,
     * only those in filter; packages: only these packages; filter: apps that start ticked.
     */
    public static Intent createIntent(Context context, boolean apps, boolean activities, boolean services, boolean receivers, boolean multiple,
                                      boolean showAll, List<String> packages, AppFilter filter) {
        // The services and receivers flags are not put in the intent, so onCreate never sees them.
        Intent i = new Intent(context, AppSelect.class).putExtra("apps", apps).putExtra("activities", activities).putExtra("multiple", multiple).putExtra("showAll", showAll);
        if (packages != null) i.putStringArrayListExtra("packages", new ArrayList<>(packages));
        if (filter != null) i.putExtra("filter", Features.pack(filter.packages, filter.classes, filter.labels).toBundle());
        return i;
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        Intent in = getIntent();
        multiple = in.getBooleanExtra("multiple", false);
        // showAll defaults to true, so launchers are listed unless the caller passes false for
        // showAll and does not set apps.
        boolean activities = in.getBooleanExtra("activities", false), showAll = in.getBooleanExtra("showAll", true);
        List<String> only = in.getStringArrayListExtra("packages");
        Features chosen = new Features(new DataBundle(in.getBundleExtra("filter")));
        PackageManager pm = getPackageManager();
        if (showAll || in.getBooleanExtra("apps", false)) {
            for (ResolveInfo ri : pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0)) {
                String pkg = ri.activityInfo.packageName;
                // Without activities, only a package's first launcher activity gives a row, so an
                // app with two launchers shows once. Packages outside "packages" are dropped.
                if ((only != null && !only.contains(pkg)) || (!activities && packages.contains(pkg))) continue;
                packages.add(pkg);
                classes.add(activities ? ri.activityInfo.name : "");
                labels.add(String.valueOf(activities ? ri.loadLabel(pm) : ri.activityInfo.applicationInfo.loadLabel(pm)));
            }
        }
        // Chosen entries missing from the listing are appended, so every one has a row and the
        // check loop below finds an index for each.
        for (int i = 0; i < chosen.size(); i++)
            if (indexOf(chosen.getPackageAt(i), chosen.getClassNameAt(i)) < 0) {
                packages.add(chosen.getPackageAt(i));
                classes.add(chosen.getClassNameAt(i) == null ? "" : chosen.getClassNameAt(i));
                labels.add(chosen.getLabelAt(i));
            }
        setListAdapter(new ArrayAdapter<>(this, multiple ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1, labels));
        getListView().setChoiceMode(multiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        for (int i = 0; i < chosen.size(); i++) getListView().setItemChecked(indexOf(chosen.getPackageAt(i), chosen.getClassNameAt(i)), true);
    }

    /**
     * The package must match exactly, but an empty or null class on either side matches any class,
     * so a whole-app choice ticks the first activity row of that package.
     */
    private int indexOf(String pkg, String cls) {
        for (int i = 0; i < packages.size(); i++)
            if ((pkg == null ? packages.get(i) == null : pkg.equals(packages.get(i)))
                    && (cls == null || cls.isEmpty() || classes.get(i).isEmpty() || classes.get(i).equals(cls))) return i;
        return -1;
    }

    private void finishWith(List<Integer> positions) {
        ArrayList<String> p = new ArrayList<>(), c = new ArrayList<>(), l = new ArrayList<>();
        for (int i : positions) {
            p.add(packages.get(i));
            c.add(classes.get(i));
            l.add(labels.get(i));
        }
        // Rows come out in the order given, and an OK with nothing ticked returns empty lists.
        setResult(RESULT_OK, new Intent().putExtra("ssc", Features.pack(p, c, l).toBundle()));
        finish();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // In multiple mode a tap only toggles the tick, and the result comes from the OK item.
        if (!multiple) finishWith(java.util.Collections.singletonList(position));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (multiple) MenuItems.addItem(this, 1, R.string.button_label_ok, menu).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item 1 is the OK item, which is added only in multiple mode.
        if (item.getItemId() != 1) return super.onOptionsItemSelected(item);
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < packages.size(); i++) if (getListView().isItemChecked(i)) positions.add(i);
        finishWith(positions);
        return true;
    }
}
