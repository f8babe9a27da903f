// Stand-in for osmdroid's MapView (org.osmdroid.views.MapView): a plain View, inflatable from XML,
// that keeps its overlays, centre, zoom and tile source so they can be read back. It loads no
// tiles and draws nothing. Line and marker overlays share its one info window. A single tap is
// handed on to the overlays, from the top one down, until one takes it; the pixels of the view
// map to points by Web Mercator, 256-pixel tiles at the zoom, the centre in the view's middle.
package org.osmdroid.views;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import java.util.Iterator;
import java.util.List;
import org.osmdroid.api.IMapController;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.DefaultOverlayManager;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.ReverseOverlayIterator;
import org.osmdroid.views.overlay.infowindow.InfoWindow;

public class MapView extends View {
    public final DefaultOverlayManager overlayManager = new DefaultOverlayManager();
    public final InfoWindow infoWindow = new InfoWindow();
    public GeoPoint center = new GeoPoint(0.0, 0.0);
    public double zoom;
    public String tileSource;
    public boolean tilesScaledToDpi;
    public boolean multiTouchControls;
    private final MapController controller = new MapController(this);
    private final GestureDetector gestures = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            List<Overlay> overlays = getOverlays();
            Iterator<Overlay> topDown = new ReverseOverlayIterator(overlays.listIterator(overlays.size()));
            while (topDown.hasNext()) {
                if (topDown.next().onSingleTapConfirmed(event, MapView.this)) {
                    return true;
                }
            }
            return false;
        }
    });

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTileSource(String tileSource) {
        this.tileSource = tileSource;
    }

    public void setTilesScaledToDpi(boolean tilesScaledToDpi) {
        this.tilesScaledToDpi = tilesScaledToDpi;
    }

    public void setMultiTouchControls(boolean multiTouchControls) {
        this.multiTouchControls = multiTouchControls;
    }

    public List<Overlay> getOverlays() {
        return overlayManager.overlayList;
    }

    public DefaultOverlayManager getOverlayManager() {
        return overlayManager;
    }

    public IMapController getController() {
        return controller;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestures.onTouchEvent(event);
        return true;
    }

    /** The pixel of this view that shows the point. */
    public PointF toPixels(GeoPoint point) {
        double size = 256 * Math.pow(2, zoom);
        return new PointF((float) ((point.longitude - center.longitude) / 360 * size + getWidth() / 2.0),
                (float) ((mercatorY(point.latitude) - mercatorY(center.latitude)) * size + getHeight() / 2.0));
    }

    /** The point shown at a pixel of this view. */
    public GeoPoint fromPixels(float x, float y) {
        double size = 256 * Math.pow(2, zoom);
        double mercatorY = mercatorY(center.latitude) + (y - getHeight() / 2.0) / size;
        return new GeoPoint(Math.toDegrees(2 * Math.atan(Math.exp((0.5 - mercatorY) * 2 * Math.PI)) - Math.PI / 2),
                center.longitude + (x - getWidth() / 2.0) / size * 360);
    }

    /** A latitude's distance from the top of the world map, 0 to 1. */
    private static double mercatorY(double latitude) {
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)) / (2 * Math.PI);
    }
}
