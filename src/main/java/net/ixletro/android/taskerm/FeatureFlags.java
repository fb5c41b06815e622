package net.ixletro.android.taskerm;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * What the device's Android version lets the app offer, one flag per feature.
 */
public final class FeatureFlags {
    private FeatureFlags() {
    }

    /** A feature available from an Android version on. */
    public static final class Flag {
        private final String name;
        private final int sdk;

        Flag(String name, int sdk) {
            this.name = name;
            this.sdk = sdk;
        }

        public boolean isOn() {
            return Build.VERSION.SDK_INT >= sdk;
        }

        /** A list the feature gives, as a list; null while the feature is off or gave none. */
        public java.util.List<?> asList(Object value) {
            return isOn() && value instanceof java.util.List ? (java.util.List<?>) value : null;
        }
    }

    /** The cells' own reports (CellInfo), in place of the neighbouring-cell list. */
    public static final Flag cellInfo = new Flag("cellInfo", 17);
    public static final Flag appSpecificVpn = new Flag("appSpecificVpn", 21);
    public static final Flag vpnControl = new Flag("vpnControl", 14);
    public static final Flag imageEmbedding = new Flag("imageEmbedding", 28);
    public static final Flag listBuilder = new Flag("listBuilder", 16);
    public static final Flag notificationExtras = new Flag("notificationExtras", 20);
    public static final Flag notificationCategories = new Flag("notificationCategories", 21);
    public static final Flag lockScreenWallpaper = new Flag("lockScreenWallpaper", 24);
    /** With scoped storage files can't be shredded in place. */
    public static final Flag scopedStorage = new Flag("scopedStorage", 29);

    private static final Flag[] ALL = {cellInfo, appSpecificVpn, vpnControl, imageEmbedding, listBuilder, notificationExtras,
            notificationCategories, lockScreenWallpaper, scopedStorage};

    /** The flag named name, null when there is none. */
    public static Flag find(String name) {
        for (Flag f : ALL) if (f.name.equals(name)) return f;
        return null;
    }

    // ---- the monitor's platform checks

    /** Tethering and mobile data. */
    public static final class Connectivity {
        /** Apps can switch the Wi-Fi hotspot only before Android 8. */
        public static boolean canTetherWifi(Context context) {
            return Build.VERSION.SDK_INT < 26;
        }

        /** Apps can switch mobile data only before Android 5. */
        public static boolean canToggleMobileData() {
            return Build.VERSION.SDK_INT < 21;
        }

        @SuppressWarnings("deprecation")
        public static boolean isMobileDataEnabled(ConnectivityManager cm) {
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            return info != null && info.isConnected();
        }

        public static boolean hasUsbTether(Context context) {
            return getUsbNames(context).length > 0;
        }

        /** The pattern of the USB tether interfaces' names. */
        public static String getUsbRegex(Context context) {
            return "rndis\\d|usb\\d";
        }

        /** The USB tether interfaces that are up. */
        public static String[] getUsbNames(Context context) {
            java.util.List<String> names = new java.util.ArrayList<>();
            try {
                for (java.net.NetworkInterface n : java.util.Collections.list(java.net.NetworkInterface.getNetworkInterfaces()))
                    if (n.isUp() && n.getName().matches(getUsbRegex(context))) names.add(n.getName());
            } catch (java.net.SocketException | NullPointerException e) {
                Logger.debug("FeatureFlags", "interfaces: " + e);
            }
            return names.toArray(new String[0]);
        }
    }

    /** The Wi-Fi hotspot's state, as a WifiManager.WIFI_STATE_ value. */
    public static final class WifiAp {
        public static int getState(WifiManager wm) {
            try {
                int state = (Integer) WifiManager.class.getMethod("getWifiApState").invoke(wm);
                return state >= 10 ? state - 10 : state;
            } catch (ReflectiveOperationException | RuntimeException e) {
                return WifiManager.WIFI_STATE_UNKNOWN;
            }
        }
    }

    /** WiMAX radios, which devices since Android 4 no longer have. */
    public static final class Wimax {
        public static boolean isAvailable(Context context) {
            return context.getSystemService("wimax") != null;
        }

        public static int getState(Context context) {
            return WifiManager.WIFI_STATE_UNKNOWN;
        }
    }

    /** The vibrate settings of the ringer and notifications, which Android 4.1 dropped. */
    public static final class Vibrate {
        public static boolean isSupported() {
            return Build.VERSION.SDK_INT < 16;
        }

        @SuppressWarnings("deprecation")
        public static int getVibrateSetting(AudioManager am, int type) {
            return am.getVibrateSetting(type);
        }
    }

    /** Bluetooth LE (GATT) connections. */
    public static final class GattHelper {
        @SuppressLint("MissingPermission")
        public static void close(Object gatt) {
            ((BluetoothGatt) gatt).close();
        }
    }

    /** Tells the kind of a Bluetooth device found in a scan: 1 classic, 2 LE, 3 both. */
    public static final class BtDetector {
        public boolean isAvailable() {
            return Build.VERSION.SDK_INT >= 18;
        }

        @SuppressLint("MissingPermission")
        public int detectType(BluetoothDevice device) {
            return device.getType();
        }
    }

    public static final BtDetector btDetector = new BtDetector();

    /** Global settings as numbers. */
    public static final class GlobalSettings {
        /** AndroidUtil.getSettingInt, as parts of the monitor call it. */
        public static Integer getInt(android.content.ContentResolver resolver, String name) {
            return AndroidUtil.getSettingInt(resolver, name);
        }
    }

    /** Whether the Wi-Fi hotspot's state can be read, as parts of the monitor ask: it always can. */
    public static final class TetherCheck {
        public static boolean isAvailable(Context context) {
            return true;
        }
    }

    /** WifiAp, as parts of the monitor call it. */
    public static final class WifiTether {
        public static int getState(WifiManager wm) {
            return WifiAp.getState(wm);
        }
    }
}
