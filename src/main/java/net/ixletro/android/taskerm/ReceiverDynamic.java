package net.ixletro.android.taskerm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * A receiver the monitor registers while it runs, for the broadcasts of one event or state, or of
 * one profile (pid, -1 for all); each broadcast goes to the monitor as a system event.
 */
public class ReceiverDynamic extends BroadcastReceiver {
    private final boolean exported;
    private final Profile profile;
    private final IntentFilter filter;
    private final int pid;

    public ReceiverDynamic(boolean exported, Profile profile, IntentFilter filter, int pid) {
        this.exported = exported;
        this.profile = profile;
        this.filter = filter;
        this.pid = pid;
    }

    public boolean isExported() {
        return exported;
    }

    public int getPid() {
        return pid;
    }

    public IntentFilter getFilter() {
        return filter;
    }

    public void onRegistered() {
        Logger.debug("M", "registered receiver" + (profile == null ? "" : " for " + profile.getName()));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MonitorService.sendSystemEvent(context, intent, pid);
    }
}
