package se.calmelia.gnssviewer;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.Overlay;

/**
 * The map's second overlay: hands single taps on the map to the listener.
 */
public class TapOverlay extends Overlay {
    public MapFragmentListener listener;

    @Override
    public boolean onSingleTap(GeoPoint point) {
        return listener.onSingleTap(point);
    }
}
