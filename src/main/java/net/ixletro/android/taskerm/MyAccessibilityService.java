package net.ixletro.android.taskerm;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;

import java.util.Objects;

/**
 * The app's accessibility service, which actions that press keys need; it runs while the user
 * has it on. It tells the monitor of new windows (NWINNY) and clicks (ACCESSY), and of a long
 * press of a volume key while a profile waits for one.
 */
public class MyAccessibilityService extends AccessibilityService {
    private static MyAccessibilityService running;

    /** Services that perform gestures came with Android 7. */
    public static boolean isSupported() {
        return android.os.Build.VERSION.SDK_INT >= 24;
    }

    public static boolean isRunning() {
        return running != null;
    }

    public static void openSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onServiceConnected() {
        running = this;
        apply();
        // the running monitor then registers for the window broadcast
        MonitorService.sendStatusRequest(this);
    }

    @Override
    public void onDestroy() {
        running = null;
        super.onDestroy();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        int type = event.getEventType();
        Intent intent;
        if (type == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED)
            intent = new Intent("net.ixletro.android.tasker.NWINNY").putExtra("fscr", event.isFullScreen())
                    .putExtra("pkg", Objects.toString(event.getPackageName(), null));
        else if (type == AccessibilityEvent.TYPE_VIEW_CLICKED || type == AccessibilityEvent.TYPE_VIEW_LONG_CLICKED)
            intent = new Intent("net.ixletro.android.tasker.ACCESSY").putExtra("acct", type).putExtra("ckd", event.isChecked());
        else return;
        String[] strings = new String[event.getText().size()];
        for (int i = 0; i < strings.length; i++) strings[i] = Objects.toString(event.getText().get(i), "");
        sendBroadcast(intent.setPackage(getPackageName()).putExtra("cls", Objects.toString(event.getClassName(), null)).putExtra("strgns", strings));
    }

    /** A volume key held down past the long-press time, while the monitor wants it: its Volume Long Press event. */
    @Override
    protected boolean onKeyEvent(KeyEvent event) {
        int key = event.getKeyCode();
        if (keyEvents && event.getAction() == KeyEvent.ACTION_UP && (key == KeyEvent.KEYCODE_VOLUME_UP || key == KeyEvent.KEYCODE_VOLUME_DOWN)
                && event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout())
            MonitorService.sendSystemEvent(this, new Intent(VOLUME_LONG_PRESS).putExtra("button", key == KeyEvent.KEYCODE_VOLUME_UP ? "Up" : "Down"), -1);
        return false;
    }

    @Override
    public void onInterrupt() {
    }

    /** The monitor's action of a volume key's long press (extra "button": Up or Down). */
    public static final String VOLUME_LONG_PRESS = "net.ixletro.android.tasker.VOLLONGY";

    private static int monitoredEventTypes;
    private static boolean keyEvents;

    public static String eventTypeName(int type) {
        return android.view.accessibility.AccessibilityEvent.eventTypeToString(type);
    }

    /** The events the monitor wants (an AccessibilityEvent type mask); the running service takes them at once. */
    public static void setMonitoredEventTypes(int types) {
        monitoredEventTypes = types;
        apply();
    }

    /** Whether the monitor wants the volume keys' long presses: the service then filters key events. */
    public static void setKeyEventsWanted(boolean on) {
        keyEvents = on;
        apply();
    }

    private static void apply() {
        MyAccessibilityService s = running;
        if (s != null && s.getServiceInfo() != null) {
            AccessibilityServiceInfo info = s.getServiceInfo();
            info.eventTypes = monitoredEventTypes;
            info.flags = keyEvents ? info.flags | AccessibilityServiceInfo.FLAG_REQUEST_FILTER_KEY_EVENTS
                    : info.flags & ~AccessibilityServiceInfo.FLAG_REQUEST_FILTER_KEY_EVENTS;
            s.setServiceInfo(info);
        }
    }
}
