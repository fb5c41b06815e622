package com.fenvolia.taskerm.util;

import android.content.Context;

import net.ixletro.android.taskerm.R;

/**
 * Icons of the app's notifications.
 */
public final class Icons {
    private Icons() {
    }

    /** The status bar icon shown when the chosen icon is transparent. */
    public static int getStatusIcon(Context context) {
        return R.drawable.cust_notification;
    }
}
