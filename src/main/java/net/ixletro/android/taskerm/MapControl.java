package net.ixletro.android.taskerm;

/**
 * The map element's controls.
 */
public final class MapControl {
    private MapControl() {
    }

    /** In the order of the map-control action's spinner 2. */
    public enum Operation {MoveToMarker, MoveToMarkerAnimated, MoveToPoint, MoveToPointAnimated, SetZoom, ClearMarkers}
}
