package se.calmelia.gnssviewer;

import org.osmdroid.util.GeoPoint;
import overlay.MapOverlay;

/**
 * The map's second overlay: hands single taps on the map to the listener.
 */
public class TapOverlay extends MapOverlay {
    public MapFragmentListener listener;

    @Override
    public boolean onSingleTap(GeoPoint point) {
        return listener.onSingleTap(point);
    }
}
