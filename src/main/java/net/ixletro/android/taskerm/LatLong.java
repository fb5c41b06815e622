package net.ixletro.android.taskerm;

/**
 * A "latitude,longitude" text.
 */
public final class LatLong {
    private LatLong() {
    }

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
}
