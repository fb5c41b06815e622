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
}
