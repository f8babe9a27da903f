package se.calmelia.gnssviewer;

import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;

/**
 * Codes 0-3 answer taps on a finished track's line (0), its start marker (1), its end marker (2)
 * and a waypoint (3): the tapped overlay's bubble opens, or closes if it was open. The bubble is
 * shared, so opening one closes any other. Code 4 is the map's one-second refresh.
 */
public class MapOverlayCallback implements Runnable {
    public final MapFragment fragment;
    public final int code;

    public MapOverlayCallback(MapFragment fragment, int code) {
        this.fragment = fragment;
        this.code = code;
    }

    @Override
    public void run() {
        if (code == 4) {
            // redrawOverlays does nothing while the fragment is paused.
            fragment.redrawOverlays();
        }
    }

    public boolean onOverlayTap(Overlay overlay) {
        if (code == 0) {
            Polyline line = (Polyline) overlay;
            if (line.isInfoWindowOpen()) {
                line.closeInfoWindow();
            } else {
                line.showInfoWindow();
            }
        } else {
            Marker marker = (Marker) overlay;
            if (marker.isInfoWindowOpen()) {
                marker.closeInfoWindow();
            } else {
                marker.showInfoWindow();
            }
        }
        return true;
    }
}
