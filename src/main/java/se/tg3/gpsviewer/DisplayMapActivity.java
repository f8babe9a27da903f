package se.tg3.gpsviewer;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.List;

/**
 * Shows the track that MainActivity stored: each segment as a line and each waypoint as a marker
 * titled with its coordinates and the date as snippet, with the camera on the loaded bounds.
 * Without a stored track it says so and closes
 */
public class DisplayMapActivity extends Activity implements OnMapReadyCallback {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_map);
        ((MapFragment) getFragmentManager().findFragmentById(R.id.display_map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(final GoogleMap map) {
        final TrackLoader loader = new TrackLoader(this);
        loader.load(new TrackLoader.TrackListener() {
            @Override
            public void onTrackLoaded(List<List<LatLng>> track, List<Waypoint> waypoints) {
                if (track == null) {
                    Toast.makeText(DisplayMapActivity.this, R.string.tg3_toast_no_stored_track, Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
                for (List<LatLng> segment : track) {
                    map.addPolyline(new PolylineOptions().addAll(segment));
                }
                for (Waypoint waypoint : waypoints) {
                    map.addMarker(new MarkerOptions().position(waypoint.getPosition())
                            .title(waypoint.getName()).snippet(waypoint.getDescription()));
                }
                // The bounds stay infinite when nothing was loaded, so the camera then stays put
                if (!track.isEmpty() || !waypoints.isEmpty()) {
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(
                            new LatLngBounds(loader.getSouthWest(), loader.getNorthEast()), 0));
                }
            }
        });
    }
}
