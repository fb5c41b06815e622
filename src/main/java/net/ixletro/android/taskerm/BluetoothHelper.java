package net.ixletro.android.taskerm;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Bluetooth: the adapter, LE scans and GATT connections whose results go to a handler (the found
 * device under BluetoothDevice.EXTRA_DEVICE in the message's data).
 */
@SuppressLint("MissingPermission")
public final class BluetoothHelper {
    private BluetoothHelper() {
    }

    private static ScanCallback leScan;

    /** The default adapter, null when the device has none. */
    public static BluetoothAdapter getAdapter(Context context) {
        BluetoothManager bm = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return bm == null ? null : bm.getAdapter();
    }

    /** Whether a connection change of the device counts: a bonded device, or a headset. */
    public static boolean shouldHandle(Context context, BluetoothDevice device) {
        try {
            BluetoothClass c = device.getBluetoothClass();
            return device.getBondState() == BluetoothDevice.BOND_BONDED
                    || (c != null && c.getMajorDeviceClass() == BluetoothClass.Device.Major.AUDIO_VIDEO);
        } catch (SecurityException e) {
            return false;
        }
    }

    /** Whether the device has Bluetooth at all. */
    public static boolean hasPackage(PackageManager pm) {
        return pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
    }

    /** The major device classes, as a device's class names them. */
    public static String[] getMajorClassNames(android.content.res.Resources res) {
        return new String[]{"Audio Video", "Computer", "Health", "Imaging", "Misc", "Networking", "Peripheral", "Phone", "Toy",
                "Uncategorized", "Wearable"};
    }

    /** Whether the device has Bluetooth LE. */
    public static boolean hasFeature(PackageManager pm) {
        return pm.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    private static void send(Handler handler, BluetoothDevice device) {
        Bundle b = new Bundle();
        b.putParcelable(BluetoothDevice.EXTRA_DEVICE, device);
        Message m = handler.obtainMessage();
        m.setData(b);
        handler.sendMessage(m);
    }

    public static synchronized boolean isLeScanRunning() {
        return leScan != null;
    }

    public static synchronized boolean startLeScan(Context context, Handler handler) {
        BluetoothAdapter adapter = getAdapter(context);
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner == null) return false;
        leScan = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                send(handler, result.getDevice());
            }
        };
        scanner.startScan(leScan);
        return true;
    }

    public static synchronized void stopLeScan(Context context) {
        BluetoothAdapter adapter = getAdapter(context);
        BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
        if (scanner != null && leScan != null) scanner.stopScan(leScan);
        leScan = null;
    }

    /** A GATT callback that reports a device once connected. */
    public static BluetoothGattCallback createCallback(Handler handler) {
        return new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                if (newState == BluetoothProfile.STATE_CONNECTED) send(handler, gatt.getDevice());
            }
        };
    }
}
