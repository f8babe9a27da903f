// Stand-in for Google Play services Maps' GoogleMap (com.google.android.gms.maps.GoogleMap):
// draws nothing; it keeps the polylines, markers and camera put on it so they can be read back.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public final List<PolylineOptions> polylines = new ArrayList<>();
    public final List<MarkerOptions> markers = new ArrayList<>();
    public CameraUpdate camera;

    public void addPolyline(PolylineOptions options) {
        polylines.add(options);
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }
}
