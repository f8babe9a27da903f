// Stand-in for osmdroid's Polyline (org.osmdroid.views.overlay.Polyline): keeps its points, title
// and paint; nothing is drawn. A tap within 8 dp of a segment goes to onTap().
package org.osmdroid.views.overlay;

import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import java.util.ArrayList;
import java.util.List;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public class Polyline extends OverlayWithIW {
    public String title;
    public boolean geodesic;
    public Paint outlinePaint = new Paint();
    public List<GeoPoint> points = new ArrayList<>();

    public Polyline(MapView mapView) {
        super(mapView);
    }

    public void setPoints(List<GeoPoint> points) {
        this.points = new ArrayList<>(points);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView) {
        // Unlike osmdroid, which derives the tap tolerance from the outline paint's stroke width,
        // this stub uses a fixed 8 dp.
        float tolerance = 8 * mapView.getResources().getDisplayMetrics().density;
        for (int i = 1; i < points.size(); i++) {
            PointF a = mapView.toPixels(points.get(i - 1));
            PointF b = mapView.toPixels(points.get(i));
            float dx = b.x - a.x;
            float dy = b.y - a.y;
            float along = dx == 0 && dy == 0 ? 0 : ((event.getX() - a.x) * dx + (event.getY() - a.y) * dy) / (dx * dx + dy * dy);
            along = Math.max(0, Math.min(1, along));
            if (Math.hypot(event.getX() - a.x - along * dx, event.getY() - a.y - along * dy) <= tolerance) {
                return onTap();
            }
        }
        return false;
    }
}
