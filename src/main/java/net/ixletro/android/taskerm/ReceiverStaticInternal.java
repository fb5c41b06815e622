package net.ixletro.android.taskerm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenvolia.taskerm.util.BootState;

/**
 * The app's own broadcasts, declared in the manifest: the monitor's alarms (time, calendar,
 * user absent, cooldown), the buttons of its notification, the device's boot, and the system's
 * time-zone and time changes (the monitor's helper takes the date change). Each alarm and change
 * is handed to the monitor as the event its eventType names. While switched off internally (see
 * Settings.receiversToggledInternally) it ignores everything.
 */
public class ReceiverStaticInternal extends BroadcastReceiver {
    private static volatile boolean enabled = true;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    private static void toMonitor(Context context, int eventType, Intent extras) {
        Intent intent = new Intent(context, MonitorService.class).putExtra("eventType", eventType);
        if (extras != null && extras.getExtras() != null) intent.putExtras(extras.getExtras());
        MonitorService.startServiceAsync(context, intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!enabled || action == null) return;
        switch (action) {
            case "net.ixletro.android.tasker.ALARUM":
                toMonitor(context, 9998, null);
                break;
            case "net.ixletro.android.tasker.CALARUM":
                toMonitor(context, 9988, intent);
                break;
            case "net.ixletro.android.tasker.ANOFFCHECKORUM":
                toMonitor(context, 9999, intent);
                break;
            case "net.ixletro.android.tasker.COOLORUM":
                toMonitor(context, 9984, null);
                break;
            case "net.ixletro.android.tasker.MNUM":
                if (intent.getIntExtra("type", 0) == 1) MonitorService.disableService(context, true);
                else runTask(context, intent.getData());
                break;
            case Intent.ACTION_TIMEZONE_CHANGED:
                toMonitor(context, 9990, null);
                break;
            case Intent.ACTION_TIME_CHANGED:
                toMonitor(context, 9991, null);
                break;
            case Intent.ACTION_BOOT_COMPLETED:
                BootState.store(context, true);
                MonitorService.restart(context, false);
                break;
            default:
                break;
        }
    }

    /**
     * Other apps' requests to run a task (TaskerIntent.ACTION_TASK), declared exported in the
     * manifest: each goes to the monitor as event 9989 with the request and its extras.
     */
    public static class External extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TaskerIntent.ACTION_TASK.equals(intent.getAction()))
                toMonitor(context, 9989, new Intent().putExtra("TaskerIntentIntentExtra", intent).putExtra("eventExt", intent.getExtras()));
        }
    }

    /** A notification button's task, named by its data "task://name". */
    private static void runTask(Context context, Uri data) {
        String name = data == null ? null : data.getAuthority();
        Task task = name == null ? null : AppData.get(context).getTask(name);
        if (task == null) Logger.warn("RSI", "no task " + name);
        else ExecuteService.start(context, task, 0, -1, -1, -1, null, null, "notification", null);
    }
}
