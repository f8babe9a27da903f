// Stand-in for osmdroid's IMapController (org.osmdroid.api.IMapController).
package org.osmdroid.api;

import org.osmdroid.util.GeoPoint;

public interface IMapController {
    void setZoom(double zoom);

    void setCenter(GeoPoint center);
}
