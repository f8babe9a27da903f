// Stand-in for osmdroid's MapController (org.osmdroid.views.MapController): sets the centre and
// zoom of its MapView at once; there is no animation.
package controller;

import control.MapControl;
import geometry.GeoCoordinate;
import org.osmdroid.views.MapView;

public class AnimatedMapControl implements MapControl {
    private final MapView mapView;

    public AnimatedMapControl(MapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public void setZoom(double zoom) {
        mapView.zoom = zoom;
    }

    @Override
    public void setCenter(GeoCoordinate center) {
        mapView.center = center;
    }

    public void moveTo(GeoCoordinate center) {
        mapView.center = center;
    }
}
