package net.ixletro.android.taskerm;

import java.util.ArrayList;

/**
 * Apps already chosen: AppSelect starts with them ticked and, when it shows only these, offers
 * no others.
 */
public class AppFilter {
    final ArrayList<String> packages = new ArrayList<>();
    final ArrayList<String> classes = new ArrayList<>();
    final ArrayList<String> labels = new ArrayList<>();

    public void add(String pkg, String cls, String label) {
        packages.add(pkg);
        classes.add(cls == null ? "" : cls);
        labels.add(label);
    }
}
