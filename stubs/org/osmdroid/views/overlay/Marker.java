// Stand-in for osmdroid's Marker (org.osmdroid.views.overlay.Marker): keeps its position, icon,
// anchor and title; nothing is drawn. A tap on its icon goes to onTap().
package org.osmdroid.views.overlay;

import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.MotionEvent;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;

public class Marker extends OverlayWithIW {
    public Drawable icon;
    public String title;
    public GeoPoint position;
    public float anchorU = 0.5f;
    public float anchorV = 1.0f;

    public Marker(MapView mapView) {
        super(mapView);
    }

    public void setDefaultIcon() {
        ShapeDrawable dot = new ShapeDrawable(new OvalShape());
        int size = Math.round(24 * Resources.getSystem().getDisplayMetrics().density);
        dot.setIntrinsicWidth(size);
        dot.setIntrinsicHeight(size);
        icon = dot;
    }

    public void setPosition(GeoPoint position) {
        this.position = position;
        if (isInfoWindowOpen()) {
            closeInfoWindow();
            showInfoWindow();
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event, MapView mapView) {
        PointF at = mapView.toPixels(position);
        float left = at.x - anchorU * icon.getIntrinsicWidth();
        float top = at.y - anchorV * icon.getIntrinsicHeight();
        // A hit goes only to onTap, whereas osmdroid's Marker, lacking a click listener, opens its
        // info window and by default centres on the marker.
        return event.getX() >= left && event.getX() <= left + icon.getIntrinsicWidth()
                && event.getY() >= top && event.getY() <= top + icon.getIntrinsicHeight() && onTap();
    }
}
