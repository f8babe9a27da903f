// Stand-in for osmdroid's MapController (org.osmdroid.views.MapController): sets the centre and
// zoom of its MapView at once; there is no animation.
package org.osmdroid.views;

import org.osmdroid.api.IMapController;
import org.osmdroid.util.GeoPoint;

public class MapController implements IMapController {
    private final MapView mapView;

    public MapController(MapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public void setZoom(double zoom) {
        mapView.zoom = zoom;
    }

    @Override
    public void setCenter(GeoPoint center) {
        mapView.center = center;
    }

    public void animateTo(GeoPoint center) {
        mapView.center = center;
    }
}
