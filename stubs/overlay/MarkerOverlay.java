// Stand-in for osmdroid's Marker (org.osmdroid.views.overlay.Marker): keeps its position, icon,
// anchor and title; nothing is drawn.
package overlay;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import geometry.GeoCoordinate;
import org.osmdroid.views.MapView;

public class MarkerOverlay extends InfoWindowOverlay {
    public Drawable icon;
    public String title;
    public GeoCoordinate position;
    public float anchorU = 0.5f;
    public float anchorV = 1.0f;

    public MarkerOverlay(MapView mapView) {
        super(mapView);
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
}
