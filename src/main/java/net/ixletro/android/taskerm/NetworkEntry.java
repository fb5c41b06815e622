package net.ixletro.android.taskerm;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

/**
 * A network the device has, and whether it is the one in use.
 */
public class NetworkEntry {
    public NetworkInfo networkInfo;
    public boolean active;

    /** Several networks at once can be listed from Android 6. */
    public static boolean isMultiNetworkSupported() {
        return android.os.Build.VERSION.SDK_INT >= 23;
    }

    @SuppressWarnings("deprecation")
    public static NetworkEntry[] getAll(ConnectivityManager cm) {
        Network[] networks = cm.getAllNetworks();
        Network current = cm.getActiveNetwork();
        NetworkEntry[] all = new NetworkEntry[networks.length];
        for (int i = 0; i < networks.length; i++) {
            all[i] = new NetworkEntry();
            all[i].networkInfo = cm.getNetworkInfo(networks[i]);
            all[i].active = networks[i].equals(current);
        }
        return all;
    }
}
