// Stand-in for osmdroid's OverlayWithIW (org.osmdroid.views.overlay.OverlayWithIW): an overlay
// with an info window, the one its MapView shares among overlays; nothing is drawn. A tap that
// hits the overlay goes to onTap(), which takes nothing unless a subclass does.
package org.osmdroid.views.overlay;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.infowindow.InfoWindow;

public class OverlayWithIW extends Overlay {
    public InfoWindow infoWindow;

    public OverlayWithIW(MapView mapView) {
        infoWindow = mapView.infoWindow;
    }

    public boolean isInfoWindowOpen() {
        return infoWindow != null && infoWindow.relatedObject == this;
    }

    public void showInfoWindow() {
        if (infoWindow != null) {
            infoWindow.relatedObject = this;
        }
    }

    public void closeInfoWindow() {
        if (isInfoWindowOpen()) {
            infoWindow.relatedObject = null;
        }
    }

    public boolean onTap() {
        return false;
    }
}
