/*
 * Holds an Android Location with a radius, and parses both from comma text through
 * Companion.fromString, which LocationPicker uses on the coordinates a map returns.
 */
package com.fenvolia.taskerm.location;

import android.location.Location;

/**
 * A place and a radius around it, written "latitude,longitude,radius".
 */
public class LocationWithRadius {
    private final Location location;
    private final double radius;

    public LocationWithRadius(Location location, double radius) {
        this.location = location;
        this.radius = radius;
    }

    public Location getLocation() {
        return location;
    }

    public double getRadius() {
        return radius;
    }

    public static final class Companion {
        private Companion() {
        }

        /** Reads "latitude,longitude[,radius]"; null when text is not one. */
        public static LocationWithRadius fromString(String text) {
            if (text == null) return null;
            // Fields after the third are ignored; for example "48.1, 11.5" gives latitude 48.1,
            // longitude 11.5 and radius 0.
            String[] p = text.split(",");
            if (p.length < 2) return null;
            try {
                // The Location gets "text" as its provider name.
                Location l = new Location("text");
                l.setLatitude(Double.parseDouble(p[0].trim()));
                l.setLongitude(Double.parseDouble(p[1].trim()));
                return new LocationWithRadius(l, p.length > 2 ? Double.parseDouble(p[2].trim()) : 0);
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }
}
