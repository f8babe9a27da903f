// Stand-in for osmdroid's Polyline (org.osmdroid.views.overlay.Polyline): keeps its points, title
// and paint; nothing is drawn. Its bubble is the one its MapView shares among overlays.
package overlay;

import android.graphics.Paint;
import geometry.GeoCoordinate;
import java.util.ArrayList;
import java.util.List;
import org.osmdroid.views.MapView;
import popup.InfoBubble;

public class LineOverlay extends MapOverlay {
    public String title;
    public boolean geodesic;
    public Paint outlinePaint = new Paint();
    public InfoBubble infoBubble;
    public List<GeoCoordinate> points = new ArrayList<>();

    public LineOverlay(MapView mapView) {
        infoBubble = mapView.infoBubble;
    }

    public void setPoints(List<GeoCoordinate> points) {
        this.points = new ArrayList<>(points);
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
