package net.ixletro.android.taskerm;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;

/**
 * The app's accessibility service, which actions that press keys need; it runs while the user
 * has it on.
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
    }

    @Override
    public void onDestroy() {
        running = null;
        super.onDestroy();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }

    private static int monitoredEventTypes;

    public static String eventTypeName(int type) {
        return android.view.accessibility.AccessibilityEvent.eventTypeToString(type);
    }

    /** The events the monitor wants (an AccessibilityEvent type mask); the running service takes them at once. */
    public static void setMonitoredEventTypes(int types) {
        monitoredEventTypes = types;
        MyAccessibilityService s = running;
        if (s != null && s.getServiceInfo() != null) {
            android.accessibilityservice.AccessibilityServiceInfo info = s.getServiceInfo();
            info.eventTypes = types;
            s.setServiceInfo(info);
        }
    }
}
