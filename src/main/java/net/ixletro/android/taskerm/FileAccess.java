package net.ixletro.android.taskerm;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;

import com.fenvolia.taskerm.util.TaskerApp;

import java.io.File;

/**
 * Access to files in shared storage, which needs the all-files grant from Android 11 on.
 */
public final class FileAccess {
    private FileAccess() {
    }

    /** Whether reaching file needs the grant first: shared storage, and no grant yet. */
    public static boolean needsGrant(Context context, File file, boolean unusedA, boolean read, boolean write) {
        if (Build.VERSION.SDK_INT < 30 || !file.getPath().startsWith(Environment.getExternalStorageDirectory().getPath())) return false;
        return !hasGrant(context);
    }

    /** Whether the all-files grant is given: the app-op that its settings page sets. */
    public static boolean hasGrant(Context context) {
        return context.getSystemService(AppOpsManager.class).unsafeCheckOpNoThrow(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                context.getApplicationInfo().uid, context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /** Asks whether to open the grant; the handler gets what 0 for yes, 1 for no. */
    public static void showGrantDialog(Activity activity, Handler handler) {
        TextBoxDialogFragment.create(activity, handler, R.string.dt_file_access, activity.getString(R.string.dc_file_access),
                R.string.button_label_ok, R.string.button_label_no, -1, 0).show(activity);
    }

    /** The settings page of the grant; for this app alone when forApp. */
    public static Intent grantIntent(boolean forApp) {
        return forApp ? new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:" + TaskerApp.get().getPackageName()))
                : new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
    }
}
