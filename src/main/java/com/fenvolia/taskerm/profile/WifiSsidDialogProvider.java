/*
 * Offers the network names found by the Wi-Fi manager's most recent scan.
 */
package com.fenvolia.taskerm.profile;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// The names of the Wi-Fi networks the last scan found.
final class WifiSsidDialogProvider extends ChoiceDialogProvider {
    public static final WifiSsidDialogProvider INSTANCE = new WifiSsidDialogProvider();

    @Override
    Single<Map<String, String>> loadChoices(Activity activity) {
        List<String> names = new ArrayList<>();
        // getScanResults returns the cached results of the last scan, without starting a new one.
        for (ScanResult result : ((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getScanResults()) {
            // Hidden networks report an empty SSID, which makes no usable choice.
            if (!result.SSID.isEmpty()) {
                // A network seen through several access points is added once for each of them.
                names.add(result.SSID);
            }
        }
        return Single.just(of(names));
    }
}
