package net.ixletro.android.taskerm;

import android.bluetooth.BluetoothDevice;

/**
 * Kinds of Bluetooth device.
 */
public final class BtDevice {
    private BtDevice() {
    }

    /** Whether GATT works with a device of the kind: LE or dual mode. */
    public static boolean isSupported(int type) {
        return type == BluetoothDevice.DEVICE_TYPE_LE || type == BluetoothDevice.DEVICE_TYPE_DUAL;
    }
}
