/*
 * Supplies ChoiceDialogProvider with address choices read from the adapter when the dialog
 * subscribes; the INSTANCE holds no state.
 */
package com.fenvolia.taskerm.profile;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import io.reactivex.Single;

import java.util.LinkedHashMap;
import java.util.Map;

// The addresses of the paired Bluetooth devices, labelled with their names.
final class BluetoothMacDialogProvider extends ChoiceDialogProvider {
    public static final BluetoothMacDialogProvider INSTANCE = new BluetoothMacDialogProvider();

    @Override
    Single<Map<String, String>> loadChoices(Activity activity) {
        Map<String, String> choices = new LinkedHashMap<>();
        // A device without Bluetooth gives a null adapter and so an empty map of choices.
        BluetoothAdapter adapter = ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        if (adapter != null) {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                // The address is the key, so a renamed device keeps its stored value; a device
                // named Car is shown as "Car: " followed by its address.
                choices.put(device.getAddress(), device.getName() + ": " + device.getAddress());
            }
        }
        return Single.just(choices);
    }
}
