package com.fenvolia.taskerm.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import kotlin.jvm.functions.Function1;

import java.io.File;

/**
 * Intents to other apps.
 */
public final class IntentUtil {
    private IntentUtil() {
    }

    /** Readies an intent's extras to be read: their Bundles unpack with the app's classes. */
    public static void prepare(Intent intent) {
        if (intent != null) intent.setExtrasClassLoader(IntentUtil.class.getClassLoader());
    }

    /**
     * The intent that opens file of type mime in an editor (action, e.g. ACTION_VIEW), through a
     * chooser titled title when choose; log hears what is opened.
     */
    public static Intent getEditFileIntent(File file, Context context, String mime, String action, Function1<String, ?> log, boolean choose, String title) {
        Intent intent = new Intent(action).setDataAndType(Uri.fromFile(file), mime)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        log.invoke("edit " + file + " as " + mime);
        return choose ? Intent.createChooser(intent, title) : intent;
    }

    /** The namespace of an app's action, e.g. "com.mail" of "com.mail.intent.action.NEW_MAIL", for its extras' names. */
    public static String getExtraPrefix(String action) {
        int i = action.indexOf(".intent.action.");
        return i < 0 ? action : action.substring(0, i);
    }
}
