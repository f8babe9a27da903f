// Stand-in for osmdroid's IMapController (org.osmdroid.api.IMapController).
package control;

import geometry.GeoCoordinate;

public interface MapControl {
    void setZoom(double zoom);

    void setCenter(GeoCoordinate center);
}
