package com.fenvolia.taskerm.location;

/**
 * What the map picker starts with: a title, whether it picks a radius too, the place shown, the
 * map's type. In the Kotlin style, mask bit 1 defaults the title.
 */
public class LocationPickerInput {
    final String title;
    final boolean withRadius;
    final LocationWithRadius start;
    final MapType mapType;

    public LocationPickerInput(String title, Boolean withRadius, LocationWithRadius start, MapType mapType, int mask, Object marker) {
        this.title = (mask & 1) != 0 ? null : title;
        this.withRadius = Boolean.TRUE.equals(withRadius);
        this.start = start;
        this.mapType = mapType;
    }
}
