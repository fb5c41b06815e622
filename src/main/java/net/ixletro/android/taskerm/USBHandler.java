package net.ixletro.android.taskerm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.Set;

/**
 * Takes the USB-attached intent, so a profile with the USB state sees the device come and go:
 * while switched on it hands each intent to the monitor, then closes. Also reads the USB state.
 */
public class USBHandler extends Activity {
    private static volatile boolean enabled = false;

    public static void setEnabled(Context context, boolean on) {
        enabled = on;
    }

    /** Adds the USB state's codes: 1 connected, 2 file transfer, 8 debugging. */
    public static void updateCodes(Context context, Set<Integer> codes) {
        Intent state = context.registerReceiver(null, new IntentFilter("android.hardware.usb.action.USB_STATE"));
        if (state == null || !state.getBooleanExtra("connected", false)) return;
        codes.add(1);
        if (state.getBooleanExtra("mtp", false)) codes.add(2);
        if (state.getBooleanExtra("adb", false)) codes.add(8);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (enabled) MonitorService.sendSystemEvent(this, getIntent(), -1);
        finish();
    }
}
