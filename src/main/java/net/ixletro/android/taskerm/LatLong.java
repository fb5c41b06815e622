package net.ixletro.android.taskerm;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * A location context: a circle of radius metres around a point, checked with fixes from GPS
 * (fine) and/or the network (coarse). Its state is unknown until a fix comes, then in or out of
 * range. Also "latitude,longitude" texts and the app's handling of stored fixes.
 */
public class LatLong extends ProfileContext {
    private final double lat, lon;
    private final float radius;
    private final boolean fine, coarse;
    private Boolean inRange = null;

    public LatLong(double lat, double lon, float radius, boolean fine, boolean coarse) {
        super(3);
        this.lat = lat;
        this.lon = lon;
        this.radius = radius;
        this.fine = fine;
        this.coarse = coarse;
    }

    /** {latitude, longitude}, null when s is not one. */
    public static double[] parse(String s) {
        String[] parts = s.split(",");
        if (parts.length != 2) return null;
        try {
            double lat = Double.parseDouble(parts[0].trim()), lng = Double.parseDouble(parts[1].trim());
            return (Math.abs(lat) <= 90 && Math.abs(lng) <= 180) ? new double[]{lat, lng} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public boolean usesFine() {
        return fine;
    }

    public boolean usesCoarse() {
        return coarse;
    }

    public float getRadius() {
        return radius;
    }

    /** usesFine, as the part of the monitor that works out the location monitors calls it: GPS fixes are wanted. */
    public boolean isInRange() {
        return fine;
    }

    /** usesCoarse, as the same part calls it: network fixes are wanted. */
    public boolean isOutOfRange() {
        return coarse;
    }

    /**
     * Takes a fix: from GPS when the context uses it; from the network when it uses that, or GPS
     * is off. A fix counts as in range when its accuracy circle reaches the context's circle.
     * Gives whether the state changed.
     */
    public boolean update(double fixLat, double fixLon, float accuracy, String provider, boolean gpsEnabled) {
        boolean gps = LocationManager.GPS_PROVIDER.equals(provider);
        if (gps ? !fine : !(coarse || (fine && !gpsEnabled))) return false;
        float[] d = new float[1];
        Location.distanceBetween(lat, lon, fixLat, fixLon, d);
        Boolean was = inRange;
        inRange = d[0] <= radius + accuracy;
        setActive(inRange);
        return !inRange.equals(was);
    }

    public static boolean isProviderEnabled(LocationManager lm, String provider) {
        return lm != null && lm.isProviderEnabled(provider);
    }

    public static Location lastKnown(LocationManager lm, String provider) {
        try {
            return lm.getLastKnownLocation(provider);
        } catch (SecurityException e) {
            return null;
        }
    }

    public static boolean isSameFix(Location a, Location b) {
        return a != null && b != null && a.getLatitude() == b.getLatitude() && a.getLongitude() == b.getLongitude()
                && a.getAccuracy() == b.getAccuracy();
    }

    /** "lat,lon,accuracy,provider,time", which get reads back. */
    public static String format(Location l) {
        return l.getLatitude() + "," + l.getLongitude() + "," + l.getAccuracy() + "," + l.getProvider() + "," + l.getTime();
    }

    public static Location get(String text) {
        String[] p = text.split(",");
        if (p.length != 5) return null;
        try {
            Location l = new Location(p[3]);
            l.setLatitude(Double.parseDouble(p[0]));
            l.setLongitude(Double.parseDouble(p[1]));
            l.setAccuracy(Float.parseFloat(p[2]));
            l.setTime(Long.parseLong(p[4]));
            return l;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static void storeGpsFix(Context context, Location l) {
        AndroidUtil.getPrefs(context).edit().putString("lastGpsFix", format(l)).apply();
    }

    public static void storeNetworkFix(Context context, Location l) {
        AndroidUtil.getPrefs(context).edit().putString("lastNetFix", format(l)).apply();
    }

    // ---- names parts of the monitor use for the members above

    public boolean usesGps() {
        return usesFine();
    }

    public boolean usesNet() {
        return usesCoarse();
    }

    /** update with a stored fix; a last GPS fix says GPS is on. */
    public boolean matches(double fixLat, double fixLon, float accuracy, String provider, Location lastGps) {
        return update(fixLat, fixLon, accuracy, provider, lastGps != null);
    }
}
