/*
 * Lists icons the user can pick and hands back the chosen one. A caller starts it with getIntent
 * and reads the answer with fromResult. onCreate fills names from the "flags" bits: platform
 * drawables whose field names start with "ic_" become "android:drawable/<field>", and launchable
 * packages become "app:<package>". A click packs the name at that position, with no tint, and
 * finishes. loadIcon turns such a name, or a file path, back into a drawable.
 */
package net.ixletro.android.taskerm;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks an icon: one of the platform's icons (source flag 0x4) or an installed app's (0x8). The
 * result's extra "icon" is the packed IconSpec.
 */
public class ImageSelect extends ListActivity {
    static final int BUILT_IN = 0x4, APPS = 0x8;

    private final List<String> names = new ArrayList<>();

    public static Intent getIntent(Context context, int flags) {
        return new Intent(context, ImageSelect.class).putExtra("flags", flags);
    }

    public static IconSpec fromResult(Intent data) {
        // No data, for example when the user backs out, or no "icon" extra gives null rather than
        // an IconSpec.
        Bundle b = data == null ? null : data.getBundleExtra("icon");
        return b == null ? null : new IconSpec(b);
    }

    /** The user's icon sets: the folders in dir. */
    public static List<String> getIconSets(File dir, boolean unusedA, boolean unusedB) {
        List<String> sets = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) for (File f : files) if (f.isDirectory()) sets.add(f.getName());
        return sets;
    }

    /** The icon's drawable, null when it can't be found. */
    public static Drawable loadIcon(Context context, IconSpec icon) {
        try {
            // The 4-character "app:" prefix is cut off, so "app:a.b" asks for package "a.b"'s
            // icon; an unknown package ends in the catch below.
            if (icon.getName().startsWith("app:")) return context.getPackageManager().getApplicationIcon(icon.getName().substring(4));
            if (icon.getName().startsWith("/")) return Drawable.createFromPath(icon.getName());
            // Any other name must be a full "package:drawable/name" resource name; getIdentifier
            // gives 0 when there is no such resource, which becomes null.
            int id = context.getResources().getIdentifier(icon.getName(), null, null);
            return id == 0 ? null : context.getDrawable(id);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // Without the extra only platform icons are listed; with both bits set, platform icons
        // come first, then apps.
        int flags = getIntent().getIntExtra("flags", BUILT_IN);
        if ((flags & BUILT_IN) != 0)
            for (Field f : android.R.drawable.class.getFields()) if (f.getName().startsWith("ic_")) names.add("android:drawable/" + f.getName());
        if ((flags & APPS) != 0)
            for (String pkg : PackageUtil.getLaunchablePackages(getPackageManager())) names.add("app:" + pkg);
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // position indexes names directly, because the adapter was built on this same list in the
        // same order.
        setResult(RESULT_OK, new Intent().putExtra("icon", new IconSpec(names.get(position), 0).pack()));
        finish();
    }
}
