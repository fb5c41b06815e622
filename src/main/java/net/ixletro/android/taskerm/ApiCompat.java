package net.ixletro.android.taskerm;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;

/**
 * Platform APIs that came with later versions: GATT connections, Wi-Fi scans, battery saver and
 * device idle.
 */
public final class ApiCompat {
    private ApiCompat() {
    }

    /** Bluetooth LE (GATT) connections, from Android 4.3. */
    public static final class Gatt {
        public static boolean isAvailable() {
            return Build.VERSION.SDK_INT >= 18;
        }

        /** Connects to the device; callback is a BluetoothGattCallback (BluetoothHelper.createCallback). */
        @SuppressLint("MissingPermission")
        public static BluetoothGatt connect(BluetoothDevice device, Context context, boolean auto, Object callback) {
            return device.connectGatt(context, auto, (BluetoothGattCallback) callback);
        }
    }

    /** An existing GATT connection. */
    public static final class GattClient {
        /** Connects it again. */
        @SuppressLint("MissingPermission")
        public static boolean connect(Object gatt) {
            return ((BluetoothGatt) gatt).connect();
        }
    }

    /** Wi-Fi scans, which need Wi-Fi on or scanning always available. */
    public static final class WifiScan {
        public static boolean isSupported() {
            return Build.VERSION.SDK_INT >= 18;
        }

        @SuppressWarnings("deprecation")
        public static boolean canScan(WifiManager wm) {
            return wm != null && (wm.isWifiEnabled() || wm.isScanAlwaysAvailable());
        }
    }

    /** Battery saver (Android 5) and device idle (Android 6). */
    public static final class Power {
        public static boolean hasPowerSaveApi() {
            return Build.VERSION.SDK_INT >= 21;
        }

        public static boolean hasDeviceIdleApi() {
            return Build.VERSION.SDK_INT >= 23;
        }

        public static PowerManager getPowerManager(Context context) {
            return (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        }

        public static boolean isPowerSaveMode(PowerManager pm) {
            return pm != null && pm.isPowerSaveMode();
        }

        public static boolean isDeviceIdleMode(PowerManager pm) {
            return pm != null && pm.isDeviceIdleMode();
        }
    }
}
