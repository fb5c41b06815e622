package net.ixletro.android.taskerm;

import android.content.Context;
import android.os.Process;

/**
 * The device's users.
 */
public final class Users {
    private Users() {
    }

    /** The id of the user the app runs as. */
    public static int currentUserId(Context context) {
        return Process.myUserHandle().hashCode();
    }
}
