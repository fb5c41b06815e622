package net.ixletro.android.taskerm;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.nfc.NfcAdapter;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The broadcasts that change the states profiles wait for: for each state code the action that
 * can make it start and the one that can make it end (often the same). Also which states read
 * variables, and which come from plugins.
 */
public final class ConnectivityEvents {
    private ConnectivityEvents() {
    }

    private static final Map<Integer, String[]> ACTIONS = new HashMap<>();

    static {
        ACTIONS.put(10, new String[]{Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED});
        ACTIONS.put(30, new String[]{Intent.ACTION_HEADSET_PLUG, Intent.ACTION_HEADSET_PLUG});
        ACTIONS.put(40, new String[]{TelephonyManager.ACTION_PHONE_STATE_CHANGED, TelephonyManager.ACTION_PHONE_STATE_CHANGED});
        ACTIONS.put(80, new String[]{Intent.ACTION_DOCK_EVENT, Intent.ACTION_DOCK_EVENT});
        ACTIONS.put(140, new String[]{Intent.ACTION_BATTERY_CHANGED, Intent.ACTION_BATTERY_CHANGED});
        ACTIONS.put(150, new String[]{"android.hardware.usb.action.USB_STATE", "android.hardware.usb.action.USB_STATE"});
        ACTIONS.put(2, new String[]{BluetoothAdapter.ACTION_STATE_CHANGED, BluetoothAdapter.ACTION_STATE_CHANGED});
        ACTIONS.put(12, new String[]{"android.intent.action.HDMI_PLUGGED", "android.intent.action.HDMI_PLUGGED"});
        ACTIONS.put(14, new String[]{PowerManager.ACTION_POWER_SAVE_MODE_CHANGED, PowerManager.ACTION_POWER_SAVE_MODE_CHANGED});
        ACTIONS.put(16, new String[]{PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED, PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED});
        ACTIONS.put(50, new String[]{Intent.ACTION_CONFIGURATION_CHANGED, Intent.ACTION_CONFIGURATION_CHANGED});
        ACTIONS.put(100, new String[]{Intent.ACTION_AIRPLANE_MODE_CHANGED, Intent.ACTION_AIRPLANE_MODE_CHANGED});
        ACTIONS.put(148, new String[]{"com.samsung.pen.INSERT", "com.samsung.pen.INSERT"});
        ACTIONS.put(165, new String[]{"net.ixletro.android.tasker.VSETUM", "net.ixletro.android.tasker.VCLEARUM"});
        ACTIONS.put(195, new String[]{NfcAdapter.ACTION_ADAPTER_STATE_CHANGED, NfcAdapter.ACTION_ADAPTER_STATE_CHANGED});
        for (int network : new int[]{110, 136, 160, 161})
            ACTIONS.put(network, new String[]{ConnectivityManager.CONNECTIVITY_ACTION, ConnectivityManager.CONNECTIVITY_ACTION});
    }

    /** The states whose value comes from a variable, checked again when it changes. */
    public static final List<Integer> codes = Arrays.asList(165);

    /** States the monitor registers for itself (scans, sensors, observers), not by broadcast. */
    public static boolean hasOwnRegistration(int code) {
        return !ACTIONS.containsKey(code);
    }

    public static String getEnterAction(Context context, Integer code) {
        String[] a = ACTIONS.get(code);
        return a == null ? null : a[0];
    }

    public static String getExitAction(Context context, Integer code) {
        String[] a = ACTIONS.get(code);
        return a == null ? null : a[1];
    }

    /** Plugin states have codes from 1000. */
    public static boolean isPluginCode(int code) {
        return ActionUtil.isPlugin(code);
    }

    /** A plugin state can be asked for its state at any time. */
    public static boolean isStateQueryable(int code) {
        return isPluginCode(code);
    }

    /** The state's name for the log. */
    public static String getLabel(int code) {
        return isPluginCode(code) ? "plugin " + code : "state " + code;
    }
}
