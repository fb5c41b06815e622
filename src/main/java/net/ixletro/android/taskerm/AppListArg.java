package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * An app argument: one or more apps (package, optional component, label), or a text naming them
 * that may hold variables.
 */
public class AppListArg extends ActionArg {
    private ArrayList<String> packages = new ArrayList<>();
    private ArrayList<String> classes = new ArrayList<>();
    private ArrayList<String> labels = new ArrayList<>();
    private String text;

    @Override
    public boolean isSet() {
        return hasApp() || text != null;
    }

    public boolean hasApp() {
        return !packages.isEmpty();
    }

    public int size() {
        return packages.size();
    }

    public String getPackage(int i) {
        return packages.get(i);
    }

    public String getClassName(int i) {
        String c = classes.get(i);
        return c.isEmpty() ? null : c;
    }

    public String getLabel(int i) {
        return labels.get(i);
    }

    /** The labels joined by '/'. */
    public String getLabel() {
        return TextUtils.join("/", labels);
    }

    public void add(String pkg, String cls, String label) {
        packages.add(pkg);
        classes.add(cls == null ? "" : cls);
        labels.add(label == null ? pkg : label);
        text = null;
    }

    /** The first app's icon, null when it is not installed. */
    public Drawable getIcon(PackageManager pm) {
        try {
            return hasApp() ? pm.getApplicationIcon(packages.get(0)) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The text form: the typed text, else the labels. */
    public String getText() {
        return text != null ? text : getLabel();
    }

    public int getLength() {
        return getText().length();
    }

    /** Sets the apps from text: labels of installed apps become apps, other text stays text. */
    public void setText(Context context, String value) {
        clear();
        PackageManager pm = context.getPackageManager();
        for (android.content.pm.ApplicationInfo info : pm.getInstalledApplications(0))
            if (pm.getApplicationLabel(info).toString().equals(value)) {
                add(info.packageName, null, value);
                return;
            }
        text = value;
    }

    @Override
    public void setValue(String value) {
        clear();
        text = value;
    }

    @Override
    public void clear() {
        packages.clear();
        classes.clear();
        labels.clear();
        text = null;
    }

    /** Relabels the apps from the package manager; returns whether every app is installed. */
    boolean refresh(PackageManager pm) {
        boolean all = true;
        for (int i = 0; i < packages.size(); i++) {
            try {
                labels.set(i, pm.getApplicationLabel(pm.getApplicationInfo(packages.get(i), 0)).toString());
            } catch (PackageManager.NameNotFoundException e) {
                all = false;
            }
        }
        return all;
    }

    @Override
    void pack(Bundle b) {
        b.putStringArrayList("pkgs", packages);
        b.putStringArrayList("clss", classes);
        b.putStringArrayList("lbls", labels);
        if (text != null) b.putString("text", text);
    }

    @Override
    void unpack(Bundle b) {
        clear();
        if (b.containsKey("pkgs")) {
            packages = b.getStringArrayList("pkgs");
            classes = b.getStringArrayList("clss");
            labels = b.getStringArrayList("lbls");
        }
        text = b.getString("text");
    }
}
