package net.ixletro.android.taskerm;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.text.InputType;
import android.text.Layout;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Small helpers on the framework: messages, text fields, parsing, paths and device facts.
 */
public final class AndroidUtil {
    private AndroidUtil() {
    }

    private static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void flash(Context context, int resId, Object... args) {
        toast(context, StringLookup.get(context, resId, args));
    }

    public static void flashText(Context context, String text) {
        toast(context, text);
    }

    /** Shows an error and gives false, for the checks that return it. */
    public static boolean flashErrorRes(Context context, int resId, Object... args) {
        toast(context, StringLookup.get(context, resId, args));
        return false;
    }

    public static boolean flashErrorText(Context context, String text, Object... args) {
        toast(context, args.length == 0 ? text : String.format(text, args));
        return false;
    }

    public static void flashWarning(Context context, int resId, Object... args) {
        toast(context, StringLookup.get(context, resId, args));
    }

    public static void flashWarningText(Context context, String text) {
        toast(context, text);
    }

    /** Takes the focus from field, which commits what was typed, and hides the keyboard unless keepKeyboard. */
    public static void releaseEditFocus(Activity activity, EditText field, boolean keepKeyboard, int unusedA, int unusedB) {
        field.clearFocus();
        if (!keepKeyboard)
            ((android.view.inputmethod.InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(field.getWindowToken(), 0);
    }

    /** The adapter of a spinner of items. */
    public static android.widget.ArrayAdapter<String> spinnerAdapter(Context context, String[] items) {
        android.widget.ArrayAdapter<String> adapter = new android.widget.ArrayAdapter<>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /** The trimmed text of a view. */
    public static String getText(TextView view) {
        return view.getText().toString().trim();
    }

    public static void setText(TextView view, String text) {
        view.setText(text);
    }

    public static void setText(Activity activity, int viewId, int resId) {
        ((TextView) activity.findViewById(viewId)).setText(resId);
    }

    /** Inserts text at the cursor, replacing any selection. */
    public static void insertText(Context context, EditText field, String text) {
        int start = Math.max(0, Math.min(field.getSelectionStart(), field.getSelectionEnd()));
        int end = Math.max(0, Math.max(field.getSelectionStart(), field.getSelectionEnd()));
        field.getText().replace(start, end, text);
    }

    /**
     * Given an input type (a value with TYPE_TEXT_FLAG_NO_SUGGESTIONS set), gives the field that
     * type and returns its cursor; given a position, moves the cursor there.
     */
    public static int positionCursor(Context context, EditText field, int typeOrPosition) {
        if ((typeOrPosition & InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS) != 0) {
            int cursor = Math.max(0, field.getSelectionEnd());
            field.setInputType(typeOrPosition);
            field.setSelection(Math.min(cursor, field.length()));
            return cursor;
        }
        int pos = Math.min(typeOrPosition, field.length());
        field.setSelection(pos);
        return pos;
    }

    /** Puts the cursor at the start of line (counting from 1). */
    public static void selectLine(EditText field, int line) {
        Layout layout = field.getLayout();
        if (layout != null && line > 0 && line <= layout.getLineCount()) field.setSelection(layout.getLineStart(line - 1));
        else {
            String[] lines = field.getText().toString().split("\n", -1);
            int pos = 0;
            for (int i = 0; i < Math.min(line - 1, lines.length); i++) pos += lines[i].length() + 1;
            field.setSelection(Math.min(pos, field.length()));
        }
        field.requestFocus();
    }

    /** Ready for typing: the cursor at the end. */
    public static void prepareEdit(EditText field) {
        field.setSelection(field.length());
    }

    public static Integer parseInteger(String s) {
        try {
            return Integer.valueOf(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static int indexOf(String s, String[] array) {
        for (int i = 0; i < array.length; i++) if (array[i].equals(s)) return i;
        return -1;
    }

    /** The index of value in array, -1 when it is not there or there is no array. */
    public static int findIndex(int value, int[] array) {
        for (int i = 0; array != null && i < array.length; i++) if (array[i] == value) return i;
        return -1;
    }

    public static String[] toArray(List<String> list) {
        return list.toArray(new String[0]);
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmptyArray(Object[] a) {
        return a == null || a.length == 0;
    }

    public static void sortNames(List<String> names) {
        Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
    }

    /** Collapses doubled slashes; with trim, drops a trailing one. */
    public static String cleanPath(String path, boolean trim) {
        String p = path.replaceAll("/{2,}", "/");
        return (trim && p.length() > 1 && p.endsWith("/")) ? p.substring(0, p.length() - 1) : p;
    }

    /** The extension after the last dot, with the dot when withDot; "" for none. */
    public static String getExtension(String path, boolean withDot) {
        int dot = path.lastIndexOf('.');
        return (dot < 0 || dot < path.lastIndexOf('/')) ? "" : path.substring(withDot ? dot : dot + 1);
    }

    private static String storage() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /** A path under the storage root is given relative to it. */
    public static String shortenPath(String path) {
        String root = storage() + "/";
        return path.startsWith(root) ? path.substring(root.length()) : path;
    }

    /** The full path of a name relative to the storage root; null when there is no storage. */
    public static String toSdPath(String name) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) return null;
        return name.startsWith("/") ? name : new File(storage(), name).getPath();
    }

    public static String queryString(ContentResolver resolver, Uri uri, String column) {
        if (uri == null) return null;
        try (Cursor c = resolver.query(uri, new String[]{column}, null, null, null)) {
            return (c != null && c.moveToFirst()) ? c.getString(0) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** Android 6 on: runtime permissions, and Wi-Fi scans that need location. */
    public static boolean isModernPlatform() {
        return getSdkVersion() >= 23;
    }

    public static void setShown(View view, boolean shown) {
        view.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    /** Vibrates for ms milliseconds; with ifAllowed only when the app holds the permission. */
    public static void vibrate(Context context, int ms, boolean ifAllowed) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && (!ifAllowed || context.checkSelfPermission(android.Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED))
            vibrator.vibrate(ms);
    }

    public static boolean isModernNotifications() {
        return getSdkVersion() >= 21;
    }

    /** Before Android 4.1 notifications had no expanded form. */
    public static boolean isLimitedDevice() {
        return getSdkVersion() < 16;
    }

    /** Whether the device can name its Bluetooth adapter from an app. */
    public static boolean canSetBluetoothName() {
        return getSdkVersion() < 31;
    }

    /** Tethering from an app stopped working with Android 8. */
    public static boolean needsTetherWarning() {
        return getSdkVersion() >= 26;
    }

    /** Whether an app handles the scheme (e.g. "sms"). */
    public static boolean hasAppFor(PackageManager pm, String scheme) {
        return !pm.queryIntentActivities(new Intent(Intent.ACTION_SENDTO, Uri.parse(scheme + ":")), 0).isEmpty();
    }

    /** Unmutes a stream before its volume is set. */
    public static void prepareStream(Context context, int stream) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null && am.isStreamMute(stream)) am.adjustStreamVolume(stream, AudioManager.ADJUST_UNMUTE, 0);
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static void setListDivider(ListView list, Drawable divider) {
        list.setDivider(divider);
        list.setDividerHeight(1);
    }

    // ---- what the monitor uses

    /** The preferences the run log is kept in: the main ones. */
    public static SharedPreferences getRunState(Context context) {
        return getPrefs(context);
    }

    /** The saved copy of the settings (see Settings.save). */
    public static SharedPreferences getSettingsState(Context context) {
        return context.getSharedPreferences("settings_state", Context.MODE_PRIVATE);
    }

    /** Whether one of the app's services (by class name) runs. */
    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, String className) {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null)
            for (android.app.ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE))
                if (info.service.getClassName().equals(className)) return true;
        return false;
    }

    /** The monitor was switched off: its notification goes. */
    public static void clearOnDisable(Context context) {
        ((android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(Integer.MAX_VALUE);
    }

    /** Whether a file of that name is in the app's files directory. */
    public static boolean fileExists(Context context, String name) {
        return new File(context.getFilesDir(), name).exists();
    }

    /** Android 4.0 dropped a service's notification after a while unless posted again. */
    public static boolean needsIcsWorkaround() {
        return getSdkVersion() >= 14 && getSdkVersion() <= 15;
    }

    /** Tells the app's parts the monitor's state may have changed (the MSC broadcast). */
    public static void refreshState(Context context, boolean force, String from) {
        MonitorService.sendMscBroadcast(context);
    }

    /** Whether the app holds the permission; logged under tag when it doesn't. */
    public static boolean hasPermission(Context context, String permission, String tag) {
        boolean ok = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        if (!ok) Logger.debug(tag, "no permission " + permission);
        return ok;
    }

    /** A global setting's number, -1 when it can't be read. */
    public static int getSettingInt(ContentResolver resolver, String name) {
        return android.provider.Settings.Global.getInt(resolver, name, -1);
    }

    /** The system setting an action code sets (810 brightness, 812 screen timeout, 820 stay on); -1 when it can't be read. */
    public static int getSettingForCode(ContentResolver resolver, int code) {
        switch (code) {
            case 810:
                return android.provider.Settings.System.getInt(resolver, android.provider.Settings.System.SCREEN_BRIGHTNESS, -1);
            case 812:
                return android.provider.Settings.System.getInt(resolver, android.provider.Settings.System.SCREEN_OFF_TIMEOUT, -1);
            case 820:
                return getSettingInt(resolver, android.provider.Settings.Global.STAY_ON_WHILE_PLUGGED_IN);
            default:
                return -1;
        }
    }

    /** A key event's action as text. */
    public static String actionName(int action) {
        return action == android.view.KeyEvent.ACTION_DOWN ? "down" : action == android.view.KeyEvent.ACTION_UP ? "up" : String.valueOf(action);
    }

    /** parseInteger, as parts of the monitor call it. */
    public static Integer toInteger(String s) {
        return s == null ? null : parseInteger(s);
    }

    /** findIndex, as parts of the monitor call it. */
    public static int indexOf(int value, int[] array) {
        return findIndex(value, array);
    }

    /** The index of the first name the pattern matches, -1 for none. */
    public static int matchIndex(String regex, String[] names) {
        for (int i = 0; i < names.length; i++) if (names[i].matches(regex)) return i;
        return -1;
    }

    /** An extra of the type asked for, null when missing or of another type; logged under tag when required. */
    public static Object getExtra(String tag, Bundle extras, String key, Class<?> type, boolean required) {
        Object v = extras == null ? null : extras.get(key);
        if (v != null && !type.isInstance(v)) {
            Logger.warn(tag, key + ": not a " + type.getSimpleName());
            return null;
        }
        if (v == null && required) Logger.warn(tag, "missing extra " + key);
        return v;
    }

    /** The storage root, which relative paths in profiles start from. */
    public static File getBaseDir() {
        return new File(storage());
    }

    /** The Wi-Fi band of a frequency in MHz: 2 (2.4 GHz), 5 or 6. */
    public static int frequencyToBand(float mhz) {
        return mhz < 3000 ? 2 : mhz < 5925 ? 5 : 6;
    }

    public static String formatIpAddress(int ip) {
        return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
    }

    /** The battery level in percent from a battery broadcast's extras, -1 when unknown. */
    public static int getBatteryLevel(Bundle extras) {
        int level = extras.getInt(android.os.BatteryManager.EXTRA_LEVEL, -1), scale = extras.getInt(android.os.BatteryManager.EXTRA_SCALE, 100);
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }

    /** While on, the media buttons go to the monitor (the media button monitor, 8). */
    public static void setMonitoring(Context context, boolean on, boolean exclusive) {
        com.fenvolia.taskerm.event.media.MediaEventHelper.setMonitoring(on);
    }

    /** SQL conditions joined with AND. */
    public static String buildSelection(String[] conditions) {
        StringBuilder sb = new StringBuilder();
        for (String c : conditions) sb.append(sb.length() > 0 ? " AND " : "").append("(").append(c).append(")");
        return sb.toString();
    }

    /** Before Android 8 broadcasts reach receivers declared in the manifest. */
    public static boolean useStaticReceivers() {
        return getSdkVersion() < 26;
    }

    /** Whether a network (of the ConnectivityManager type, -1 for any) is connected. */
    @SuppressWarnings("deprecation")
    public static boolean isNetworkAvailable(Context context, int type) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && (type == -1 || info.getType() == type);
    }

    /** A message with a title; kind 0 a warning, 1 information. */
    public static void showMessage(Context context, String title, String text, int kind) {
        Logger.info("Message", title + ": " + text);
        toast(context, title.isEmpty() ? text : title + ": " + text);
    }

    public static void showMessage(Context context, int titleRes, int textRes, int kind) {
        showMessage(context, context.getString(titleRes), context.getString(textRes), kind);
    }

    /** Util.format, as parts of the monitor call it. */
    public static String format(String format, Object[] args) {
        return Util.format(format, args);
    }

    /** The default display's full size in pixels, system bars included. */
    public static Point getRealDisplaySize(Context context) {
        Point size = new Point();
        ((DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE)).getDisplay(Display.DEFAULT_DISPLAY).getRealSize(size);
        return size;
    }
}
