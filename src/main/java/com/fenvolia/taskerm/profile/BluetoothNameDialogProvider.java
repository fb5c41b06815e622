/*
 * Supplies ChoiceDialogProvider with the paired devices' names, each name both value and label,
 * read when the dialog subscribes.
 */
package com.fenvolia.taskerm.profile;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// The names of the paired Bluetooth devices.
final class BluetoothNameDialogProvider extends ChoiceDialogProvider {
    public static final BluetoothNameDialogProvider INSTANCE = new BluetoothNameDialogProvider();

    @Override
    Single<Map<String, String>> loadChoices(Activity activity) {
        List<String> names = new ArrayList<>();
        // No adapter means no names, and so an empty list.
        BluetoothAdapter adapter = ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        if (adapter != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                names.add(device.getName());
            }
        }
        // of keys each choice by its name, so two paired devices with the same name show as one
        // choice, and a device whose name is null gives a null key.
        return Single.just(of(names));
    }
}
