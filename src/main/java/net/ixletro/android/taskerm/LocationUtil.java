package net.ixletro.android.taskerm;

import android.content.Context;
import android.location.LocationManager;

/**
 * The device's location setting.
 */
public final class LocationUtil {
    private LocationUtil() {
    }

    /** Whether location is on; Wi-Fi scans find nothing while it is off. */
    public static boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isLocationEnabled();
    }
}
