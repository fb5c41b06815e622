package com.fenvolia.taskerm.profile;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import io.reactivex.Single;

import java.util.LinkedHashMap;
import java.util.Map;

// The MAC addresses (BSSIDs) of the Wi-Fi access points the last scan found, labelled with their
// networks.
final class WifiMacDialogProvider extends ChoiceDialogProvider {
    public static final WifiMacDialogProvider INSTANCE = new WifiMacDialogProvider();

    @Override
    Single<Map<String, String>> loadChoices(Activity activity) {
        Map<String, String> choices = new LinkedHashMap<>();
        for (ScanResult result : ((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getScanResults()) {
            choices.put(result.BSSID, result.SSID + ": " + result.BSSID);
        }
        return Single.just(choices);
    }
}
