package net.ixletro.android.taskerm;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * The app as a device administrator, which the system lock action needs.
 */
public class MyDeviceAdminReceiver extends DeviceAdminReceiver {
    private static ComponentName component(Context context) {
        return new ComponentName(context, MyDeviceAdminReceiver.class);
    }

    public static boolean isActive(Context context) {
        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        return dpm != null && dpm.isAdminActive(component(context));
    }

    /** The system page that makes the app an administrator. */
    public static Intent getAddIntent(Context context) {
        return new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN).putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, component(context));
    }
}
