// Stand-in for osmdroid's Overlay (org.osmdroid.views.overlay.Overlay): the base of everything
// kept in a MapView's overlay list. Nothing is drawn. A single tap is handed on as the point
// tapped; neither takes it unless a subclass does.
package org.osmdroid.views.overlay;

import android.view.MotionEvent;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public class Overlay {
    public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView) {
        return onSingleTap(mapView.fromPixels(event.getX(), event.getY()));
    }

    public boolean onSingleTap(GeoPoint point) {
        return false;
    }
}
