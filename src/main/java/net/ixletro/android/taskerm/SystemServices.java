package net.ixletro.android.taskerm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.widget.EditText;

/**
 * System services and the app's plain message dialogs.
 */
public final class SystemServices {
    private SystemServices() {
    }

    /** A system service; null, logged under tag and caller, when there is none. */
    public static Object getService(Context context, String name, String tag, String caller) {
        try {
            Object service = context.getSystemService(name);
            if (service == null) Logger.warn(tag, caller + ": no service " + name);
            return service;
        } catch (RuntimeException e) {
            Logger.error(tag, caller + ": service " + name, e);
            return null;
        }
    }

    /**
     * An action of a plugin that is no longer installed: says so and offers no editor.
     */
    public static void handleMissingPlugin(Activity activity, ActionDef action, Plugins.Kind kind, int titleRes, int messageRes) {
        new AlertDialog.Builder(activity).setTitle(R.string.word_warning)
                .setMessage(activity.getString(R.string.f_plugin_not_installed, action.getName() != null ? action.getName() : Plugins.getLabel(activity, kind, action.getCode())))
                .setPositiveButton(R.string.button_label_ok, null).show();
    }

    /** Sets the input type, keeping the cursor where it was. */
    public static void setInputType(EditText field, int type) {
        int cursor = field.getSelectionEnd();
        field.setInputType(type);
        if (cursor >= 0 && cursor <= field.length()) field.setSelection(cursor);
    }

    public static void showDialog(Context context, int titleRes, int messageRes) {
        showMessageWithCallback(context, titleRes, messageRes, null);
    }

    /** A message dialog; the handler hears (what 0) when it closes. */
    public static void showMessageWithCallback(Context context, int titleRes, int messageRes, final Handler handler) {
        new AlertDialog.Builder(context).setTitle(titleRes).setMessage(messageRes)
                .setPositiveButton(R.string.button_label_ok, null)
                .setOnDismissListener(d -> {
                    if (handler != null) handler.sendEmptyMessage(0);
                }).show();
    }

    /** Services are looked up on each call, so there is nothing to drop. */
    public static void refresh() {
    }

    /** The user the app runs as, as the user state records it. */
    public static String readState(Context context) {
        return String.valueOf(Users.currentUserId(context));
    }

    public static boolean isAdminUser(Context context) {
        android.os.UserManager um = (android.os.UserManager) context.getSystemService(Context.USER_SERVICE);
        return um != null && um.isSystemUser();
    }

    public static android.nfc.NfcManager getNfcManager(Context context) {
        return (android.nfc.NfcManager) getService(context, Context.NFC_SERVICE, "SystemServices", "getNfcManager");
    }
}
