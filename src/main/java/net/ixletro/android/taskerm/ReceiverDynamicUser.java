package net.ixletro.android.taskerm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A receiver for the intent a profile's "intent received" event names; each intent goes to the
 * monitor for that profile.
 */
public class ReceiverDynamicUser extends BroadcastReceiver {
    private final boolean exported;
    private final Profile profile;
    private final String action;

    public ReceiverDynamicUser(boolean exported, Profile profile, String action) {
        this.exported = exported;
        this.profile = profile;
        this.action = action;
    }

    public boolean isExported() {
        return exported;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MonitorService.sendUserIntent(context, new Intent(intent), profile.getId());
    }
}
