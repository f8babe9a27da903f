package se.calmelia.gnssviewer;

import org.osmdroid.views.MapView;

import org.osmdroid.views.overlay.Polyline;

/**
 * The line of a finished track; id is the track's number in the log.
 */
public class TrackOverlay extends Polyline {
    public final int id;
    public final MapOverlayCallback callback;

    public TrackOverlay(MapView mapView, int id, MapOverlayCallback callback) {
        super(mapView);
        this.id = id;
        this.callback = callback;
    }

    @Override
    public boolean onTap() {
        return callback.onOverlayTap(this);
    }
}
