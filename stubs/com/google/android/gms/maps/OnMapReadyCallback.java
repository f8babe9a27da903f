// Stand-in for Google Play services Maps' OnMapReadyCallback (com.google.android.gms.maps.OnMapReadyCallback).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
