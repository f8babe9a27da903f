// Stand-in for osmdroid's Polyline (org.osmdroid.views.overlay.Polyline): keeps its points, title
// and paint; nothing is drawn.
package overlay;

import android.graphics.Paint;
import geometry.GeoCoordinate;
import java.util.ArrayList;
import java.util.List;
import org.osmdroid.views.MapView;

public class LineOverlay extends InfoWindowOverlay {
    public String title;
    public boolean geodesic;
    public Paint outlinePaint = new Paint();
    public List<GeoCoordinate> points = new ArrayList<>();

    public LineOverlay(MapView mapView) {
        super(mapView);
    }

    public void setPoints(List<GeoCoordinate> points) {
        this.points = new ArrayList<>(points);
    }
}
