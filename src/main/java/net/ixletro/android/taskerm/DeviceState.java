package net.ixletro.android.taskerm;

import android.content.Context;

/**
 * The device's physical state for the device-state setting: 0, the one state of a device that
 * does not fold (this build knows no foldable postures).
 */
public final class DeviceState {
    private DeviceState() {
    }

    public static int get(Context context) {
        return 0;
    }
}
