package net.ixletro.android.taskerm;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Set;

/**
 * The apps AppSelect returns: package, component (empty for the app itself) and label of each.
 * As a profile's app context it is active while one of its apps is in the foreground or, when it
 * watches services, has a service running. Also how the app finds the foreground app, set by the
 * preference "appcheckMethod": "usage" (usage stats, the default) or "accessibility" (window
 * events from the accessibility service).
 */
public class Features extends ProfileContext {
    private final ArrayList<String> packages;
    private final ArrayList<String> classes;
    private final ArrayList<String> labels;
    private boolean foreground = true, services = false;

    public Features(DataBundle data) {
        super(0);
        Bundle b = data.toBundle();
        packages = orEmpty(b.getStringArrayList("pkgs"));
        classes = orEmpty(b.getStringArrayList("clss"));
        labels = orEmpty(b.getStringArrayList("lbls"));
    }

    /** An app context of the packages. */
    public Features(Set<String> packages, boolean foreground, boolean services) {
        super(0);
        this.packages = new ArrayList<>(packages);
        this.classes = new ArrayList<>();
        this.labels = new ArrayList<>();
        this.foreground = foreground;
        this.services = services;
    }

    private static String method(Context context) {
        return AndroidUtil.getPrefs(context).getString("appcheckMethod", "usage");
    }

    public static boolean usesAppUsage(Context context) {
        return method(context).equals("usage");
    }

    public static boolean isEnabled(Context context) {
        return method(context).equals("accessibility");
    }

    /** Works out the state for the foreground app and running services; gives whether it changed. */
    public boolean matches(Context context, String foregroundApp, Set<ComponentName> running) {
        boolean match = foreground && packages.contains(foregroundApp);
        if (services && running != null)
            for (ComponentName c : running) match |= packages.contains(c.getPackageName());
        boolean was = isActive();
        setActive(match);
        return was != match;
    }

    /** Whether running services count (flag APP-SERV). */
    public boolean isAllowed() {
        return services;
    }

    /** Whether the foreground app counts (flag APP-FORE). */
    public boolean isForced() {
        return foreground;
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
        return i >= classes.size() || classes.get(i).isEmpty() ? null : classes.get(i);
    }

    public String getLabelAt(int i) {
        return i >= labels.size() ? null : labels.get(i);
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

    // ---- names parts of the monitor use for the members above

    public boolean matchesApp(Context context, String foregroundApp, Set<ComponentName> running) {
        return matches(context, foregroundApp, running);
    }

    public static boolean isAvailable(Context context) {
        return isEnabled(context);
    }

    public static boolean isActive(Context context) {
        return isEnabled(context);
    }

    public static boolean isEnabledFor(Context context) {
        return usesAppUsage(context);
    }

    public static boolean needsForegroundCheck(Context context) {
        return usesAppUsage(context);
    }

    public static boolean isAppCheckActive(Context context) {
        return usesAppUsage(context);
    }
}
