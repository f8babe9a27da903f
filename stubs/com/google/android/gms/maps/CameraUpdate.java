// Stand-in for Google Play services Maps' CameraUpdate (com.google.android.gms.maps.CameraUpdate):
// the bounds a camera move shows (the padding is not kept).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    public final LatLngBounds bounds;

    CameraUpdate(LatLngBounds bounds) {
        this.bounds = bounds;
    }
}
