package com.fenvolia.taskerm.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import net.ixletro.android.taskerm.Logger;

/**
 * Opens web pages.
 */
public final class UrlOpener {
    private UrlOpener() {
    }

    /**
     * Opens url in the browser: in a new task unless sameTask, with a chooser when choose. In
     * the Kotlin style, mask bits 2, 4 and 8 give those flags and external their defaults (false).
     */
    public static void open(Context context, String url, boolean sameTask, boolean choose, boolean external, int mask, Object marker) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if ((mask & 2) != 0 || !sameTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if ((mask & 4) == 0 && choose) intent = Intent.createChooser(intent, url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Logger.warn("UrlOpener", "can't open " + url + ": " + e);
        }
    }
}
