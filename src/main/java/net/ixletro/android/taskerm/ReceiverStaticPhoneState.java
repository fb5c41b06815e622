package net.ixletro.android.taskerm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Phone state broadcasts declared in the manifest, for devices that still deliver them to static
 * receivers; each goes to the monitor as a system event while switched on.
 */
public class ReceiverStaticPhoneState extends BroadcastReceiver {
    private static volatile boolean enabled = false;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (enabled) MonitorService.sendSystemEvent(context, intent, -1);
    }
}
