package net.ixletro.android.taskerm;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

/**
 * Ringtones by type (the order of R.array.ringtone_types: alarm, notification, ringer) and title.
 */
public final class Ringtones {
    private static final int[] TYPES = {RingtoneManager.TYPE_ALARM, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_RINGTONE};

    private Ringtones() {
    }

    /** The RingtoneManager type at position pos of the type choice. */
    public static int getType(int pos) {
        return TYPES[Math.max(0, Math.min(pos, TYPES.length - 1))];
    }

    public static int getTypeIndex(int type) {
        for (int i = 0; i < TYPES.length; i++) if (TYPES[i] == type) return i;
        return 0;
    }

    public static Intent getPickerIntent(int type) {
        return new Intent(RingtoneManager.ACTION_RINGTONE_PICKER).putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, type)
                .putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
    }

    /** The picked ringtone of a picker's result. */
    public static Uri fromExtras(Bundle extras) {
        return extras.getParcelable(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
    }

    /** The values that name no ringtone but a choice: the default and silence. */
    public static boolean isSpecial(String value) {
        return value.equalsIgnoreCase("default") || value.equalsIgnoreCase("silent");
    }

    /** The title of a ringtone; with silentIsNone, no ringtone reads "silent". */
    public static String getTitle(Context context, int type, Uri uri, boolean silentIsNone) {
        if (uri == null) return silentIsNone ? "silent" : null;
        Ringtone r = RingtoneManager.getRingtone(context, uri);
        return r == null ? null : r.getTitle(context);
    }

    /** The URI of the ringtone of type titled title, null when there is none. */
    public static String lookupTitle(Context context, int type, String title) {
        RingtoneManager rm = new RingtoneManager(context);
        rm.setType(type);
        try (Cursor c = rm.getCursor()) {
            while (c != null && c.moveToNext())
                if (title.equals(c.getString(RingtoneManager.TITLE_COLUMN_INDEX))) return rm.getRingtoneUri(c.getPosition()).toString();
        } catch (RuntimeException e) {
            Logger.warn("Ringtones", "lookup " + title + ": " + e);
        }
        return null;
    }

    /** The value of a ringtone row that has no default: the default choice. */
    public static String getFallback() {
        return "default";
    }

    /** The title of the default ringtone of type, null when there is none. */
    public static String getDefaultTitle(Context context, int type) {
        return getTitle(context, type, RingtoneManager.getDefaultUri(type), false);
    }

    /** The default sound of type. */
    public static Uri getDefaultUri(int type) {
        return RingtoneManager.getDefaultUri(type);
    }

    /** A sound's title, null when it has none. */
    public static String getDefaultTitle(Context context, Uri uri) {
        android.media.Ringtone r = uri == null ? null : RingtoneManager.getRingtone(context, uri);
        return r == null ? null : r.getTitle(context);
    }
}
