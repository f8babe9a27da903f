package se.calmelia.gnssviewer;

import android.graphics.drawable.Drawable;
import android.location.GnssStatus;
import android.location.Location;
import android.view.View;

import org.osmdroid.util.GeoPoint;

import java.util.Locale;

import se.tg3.gpsviewer.R;

/**
 * The Map tab's listener of the fixes MainActivity forwards (registered as mapTabFixListener while
 * the tab is resumed), and of single taps on the map, through TapOverlay.
 */
public class MapFragmentListener implements FixListener {
    public final MapFragment fragment;

    public MapFragmentListener(MapFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Shows speed or pace, course and the accumulated distance of the fix, which MainActivity has
     * already stored in the settings, and flashes the log icon when the fix was logged.
     */
    @Override
    public void onFix(Location loc, double distance, boolean logged) {
        MapFragment f = fragment;
        MapSettings settings = f.settings;
        f.copyPositionButton.setEnabled(true);
        f.sharePositionButton.setEnabled(true);
        f.speedText.setText(f.formatSpeed(settings.speed, false));
        Drawable courseIcon = f.courseNoneIcon;
        String course = "";
        if (settings.course >= 0.0f) {
            // The same eight 45° sectors as the position marker's text.
            courseIcon = f.courseIcons[(int) ((settings.course + 22.5f) / 45) % 8];
            course = String.format(Locale.getDefault(), "%d\u00B0", Math.round(settings.course));
        }
        f.courseText.setText(course);
        f.courseText.setCompoundDrawablesRelativeWithIntrinsicBounds(courseIcon, null, null, null);
        f.distanceText.setText(String.format(Locale.getDefault(), settings.distanceFormat, settings.distance * settings.distanceFactor));
        f.warningIcon.setVisibility(View.GONE);
        if (logged) {
            f.showLogSavedFeedback();
        }
    }

    @Override
    public void onGnssStatus(int numSatellites) {
    }

    /** Keeps the service's error for the warning icon's click, and shows the icon. */
    @Override
    public void onServiceStatus(int status) {
        fragment.serviceErrorText = fragment.getResources().getStringArray(R.array.gnss_errors)[status];
        fragment.warningIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSatellites(GnssStatus status) {
    }

    @Override
    public void onGnssEvent(int event) {
    }

    /** A tap on the map itself, away from tracks and markers, closes the open bubble. */
    public boolean onSingleTap(GeoPoint point) {
        fragment.mapView.infoWindow.relatedObject = null;
        return true;
    }
}
