package se.calmelia.gnssviewer;

import org.osmdroid.views.MapView;

import org.osmdroid.views.overlay.Marker;

/**
 * A track's start or end marker, or a waypoint; id is the track's or waypoint's number in the log.
 */
public class WaypointOverlay extends Marker {
    public final int id;
    public final MapOverlayCallback callback;

    public WaypointOverlay(MapView mapView, int id, MapOverlayCallback callback) {
        super(mapView);
        this.id = id;
        this.callback = callback;
    }

    @Override
    public boolean onTap() {
        return callback.onOverlayTap(this);
    }
}
