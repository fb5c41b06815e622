package com.fenvolia.taskerm.securesettings;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.provider.Settings;

import net.ixletro.android.taskerm.Logger;

import java.util.Arrays;

/**
 * While it runs, watches the settings (Global, Secure, System) for a Matter Device state (186) and
 * the custom setting changed event (2075): each change goes to the monitor as the broadcast
 * CUSSETCHNG, with the setting's type (Global 0, Secure 1, System 2), name and new value.
 */
public class SecureSettingsMonitor {
    private final Context context;
    private final ContentObserver observer = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange, Uri uri) {
            report(uri);
        }
    };

    public SecureSettingsMonitor(Context context) {
        this.context = context;
    }

    public void start() {
        context.getContentResolver().unregisterContentObserver(observer);
        for (Uri uri : new Uri[]{Settings.Global.CONTENT_URI, Settings.Secure.CONTENT_URI, Settings.System.CONTENT_URI})
            context.getContentResolver().registerContentObserver(uri, true, observer);
    }

    private void report(Uri uri) {
        // a change of the whole table names no setting
        if (uri == null || uri.getPathSegments().size() < 2) return;
        int type = Arrays.asList("global", "secure", "system").indexOf(uri.getPathSegments().get(0));
        String name = uri.getLastPathSegment();
        String value = type == 0 ? Settings.Global.getString(context.getContentResolver(), name)
                : type == 1 ? Settings.Secure.getString(context.getContentResolver(), name)
                : Settings.System.getString(context.getContentResolver(), name);
        context.sendBroadcast(new Intent("net.ixletro.android.tasker.CUSSETCHNG").setPackage(context.getPackageName())
                .putExtra("stttyp", type).putExtra("sttname", name).putExtra("stvalue", value));
    }

    /** Every setting is watched, so a variable that names one changes nothing here. */
    public void onVariableChanged(String name) {
        Logger.debug("SecureSettings", "variable changed: " + name);
    }

    public void stop() {
        context.getContentResolver().unregisterContentObserver(observer);
        Logger.debug("SecureSettings", "stopped");
    }
}
