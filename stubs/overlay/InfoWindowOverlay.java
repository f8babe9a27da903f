// Stand-in for osmdroid's OverlayWithIW (org.osmdroid.views.overlay.OverlayWithIW): an overlay
// with an info bubble, the one its MapView shares among overlays; nothing is drawn. A tap that
// hits the overlay goes to onTap(), which takes nothing unless a subclass does.
package overlay;

import org.osmdroid.views.MapView;
import popup.InfoBubble;

public class InfoWindowOverlay extends MapOverlay {
    public InfoBubble infoBubble;

    public InfoWindowOverlay(MapView mapView) {
        infoBubble = mapView.infoBubble;
    }

    public boolean isInfoWindowOpen() {
        return infoBubble != null && infoBubble.owner == this;
    }

    public void showInfoWindow() {
        if (infoBubble != null) {
            infoBubble.owner = this;
        }
    }

    public void closeInfoWindow() {
        if (isInfoWindowOpen()) {
            infoBubble.owner = null;
        }
    }

    public boolean onTap() {
        return false;
    }
}
