// Stand-in for osmdroid's Marker (org.osmdroid.views.overlay.Marker): keeps its position, icon,
// anchor and title; nothing is drawn. Its bubble is the one its MapView shares among overlays.
package overlay;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import geometry.GeoCoordinate;
import org.osmdroid.views.MapView;
import popup.InfoBubble;

public class MarkerOverlay extends MapOverlay {
    public Drawable icon;
    public String title;
    public GeoCoordinate position;
    public float anchorU = 0.5f;
    public float anchorV = 1.0f;
    public InfoBubble infoBubble;

    public MarkerOverlay(MapView mapView) {
        infoBubble = mapView.infoBubble;
    }

    public void useDefaultIcon() {
        icon = new ShapeDrawable(new OvalShape());
    }

    public void setPosition(GeoCoordinate position) {
        this.position = position;
        if (isInfoWindowOpen()) {
            closeInfoWindow();
            showInfoWindow();
        }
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
}
