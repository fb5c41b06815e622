package net.ixletro.android.taskerm;

import android.os.Bundle;

import java.util.ArrayList;

/**
 * The apps AppSelect returns: package, component (empty for the app itself) and label of each.
 */
public class Features {
    private final ArrayList<String> packages;
    private final ArrayList<String> classes;
    private final ArrayList<String> labels;

    public Features(DataBundle data) {
        Bundle b = data.toBundle();
        packages = orEmpty(b.getStringArrayList("pkgs"));
        classes = orEmpty(b.getStringArrayList("clss"));
        labels = orEmpty(b.getStringArrayList("lbls"));
    }

    private static ArrayList<String> orEmpty(ArrayList<String> list) {
        return list == null ? new ArrayList<>() : list;
    }

    static DataBundle pack(ArrayList<String> packages, ArrayList<String> classes, ArrayList<String> labels) {
        Bundle b = new Bundle();
        b.putStringArrayList("pkgs", packages);
        b.putStringArrayList("clss", classes);
        b.putStringArrayList("lbls", labels);
        return new DataBundle(b);
    }

    public int size() {
        return packages.size();
    }

    public String getPackageAt(int i) {
        return packages.get(i);
    }

    public String getClassNameAt(int i) {
        return classes.get(i).isEmpty() ? null : classes.get(i);
    }

    public String getLabelAt(int i) {
        return labels.get(i);
    }

    public String getPackage() {
        return size() == 0 ? null : getPackageAt(0);
    }

    public String getClassName() {
        return size() == 0 ? null : getClassNameAt(0);
    }

    public String getLabel() {
        return size() == 0 ? null : getLabelAt(0);
    }
}
