package net.ixletro.android.taskerm;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Maps class names from accessibility events to the kind of button they are, and knows the
 * "new email" actions of the mail apps installed.
 */
public final class ClassMapper {
    private ClassMapper() {
    }

    private static final String[] BUTTONS = {"android.widget.Button", "android.widget.ImageButton", "android.widget.CheckBox",
            "android.widget.ToggleButton", "android.widget.Switch", "android.widget.RadioButton"};
    private static final Set<String> mailActions = new HashSet<>();

    /** The kind of button (an index into the known button classes), 99 for what isn't one. */
    public static int getButtonType(String className) {
        for (int i = 0; i < BUTTONS.length; i++) if (BUTTONS[i].equals(className)) return i;
        return 99;
    }

    /** Whether action is a mail app's "new email" broadcast. */
    public static synchronized boolean isHandledAction(String action) {
        return mailActions.contains(action);
    }

    /** The "new email" actions of the mail apps installed now. */
    public static synchronized java.util.List<String> getMailActions() {
        init(com.fenvolia.taskerm.util.TaskerApp.get().getPackageManager());
        return new java.util.ArrayList<>(mailActions);
    }

    /** Finds the mail apps: each that handles mailto gives its "PROVIDER_CHANGED" action. */
    public static synchronized void init(PackageManager pm) {
        mailActions.clear();
        for (ResolveInfo ri : pm.queryIntentActivities(new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:")), 0))
            mailActions.add(ri.activityInfo.packageName + ".intent.action.PROVIDER_CHANGED");
    }
}
