package se.calmelia.gnssviewer;

import android.view.ViewTreeObserver;

import org.osmdroid.api.IMapController;
import org.osmdroid.util.GeoPoint;

/**
 * On the Map tab's first layout: the map gets the stored zoom and centre, and the follow button
 * the stored follow state. Then the listener removes itself.
 */
public class LayoutChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final MapFragment fragment;

    public LayoutChangeListener(MapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        MapSettings settings = fragment.settings;
        IMapController controller = fragment.mapView.getController();
        controller.setZoom(settings.mapZoomLevel);
        controller.setCenter(new GeoPoint(settings.mapCenterLat, settings.mapCenterLng));
        fragment.updateFollowIcon(settings.mapFollowGnss);
        fragment.rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
