package net.ixletro.android.taskerm;

import android.content.Context;

/**
 * What the user locked: switching the monitor off from its notification (preference "lockDis").
 */
public final class Restrictions {
    private Restrictions() {
    }

    public static boolean disableLocked(Context context) {
        return AndroidUtil.getPrefs(context).getBoolean("lockDis", false);
    }
}
