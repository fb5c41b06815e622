/*
 * Formats a Bluetooth device as its name, its address and, when flagged connected, " (connected)".
 */
package net.ixletro.android.taskerm;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

/**
 * A Bluetooth device described for the log.
 */
public class BtDeviceInfo {
    private final BluetoothDevice device;
    private final boolean connected;

    public BtDeviceInfo(BluetoothDevice device, boolean connected) {
        this.device = device;
        this.connected = connected;
    }

    @SuppressLint("MissingPermission")
    public String describe() {
        String name;
        try {
            // Reading the name can throw SecurityException without the Bluetooth permission, and
            // "?" stands in then. A null name prints as "null".
            name = device.getName();
        } catch (SecurityException e) {
            name = "?";
        }
        return name + " " + device.getAddress() + (connected ? " (connected)" : "");
    }
}
