package se.tg3.gpsviewer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.location.*;
import android.os.*;
import android.view.*;
import android.widget.*;

import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/**
 * Starts the older version's MainActivity in Robolectric, doing only the system's part: grants the
 * permissions, sets the GPS feature, hands it a satellite status and a few fixes, then prints the
 * text the screen shows. Run: mvn -q test -Dtest=StartOlderVersion
 * Its system part is also the tests' (static helpers).
 */
@RunWith(RobolectricTestRunner.class)
public class StartOlderVersion {
    @Test
    public void start() {
        LocationManager locationManager = system();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(locationManager).simulateGnssStatus(new GnssStatus.Builder()
                .addSatellite(GnssStatus.CONSTELLATION_GPS, 12, 38, 45, 120, true, true, true, false, 0, false, 0)
                .addSatellite(GnssStatus.CONSTELLATION_GALILEO, 5, 30, 20, 250, true, true, true, false, 0, false, 0)
                .build());
        for (int i = 0; i < 3; i++) {
            Location fix = fix(i, 59.3258 + i * 0.0005, 18.0716 + i * 0.0005);
            fix.setAltitude(28.4);
            fix.setSpeed(1.4f);
            fix.setBearing(35f);
            deliver(locationManager, fix);
        }
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId()) + ": ";
            System.out.println(id + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Grants the four permissions, sets the GPS feature and turns GPS on. */
    static LocationManager system() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return locationManager;
    }

    /** The i-th fix of a run, one second after the one before. */
    static Location fix(int i, double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(1_700_000_000_000L + i * 1000L);
        fix.setElapsedRealtimeNanos((i + 1) * 1_000_000_000L);
        return fix;
    }

    static void deliver(LocationManager locationManager, Location fix) {
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SharedPreferences.Editor settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("se.tg3.gpsviewer.settings.v5", Context.MODE_PRIVATE).edit();
    }

    /** The texts of the views, null for a hidden one, joined by '|'. */
    static String shown(Activity activity, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            TextView view = activity.findViewById(id);
            texts.add(view.isShown() ? view.getText().toString() : null);
        }
        return String.join("|", texts);
    }

    /** What TrackLoader reads back from the stored file: segments and waypoints, or nulls. */
    static Object[] load(Context context) {
        Object[] loaded = new Object[2];
        new TrackLoader(context).load((track, waypoints) -> {
            loaded[0] = track;
            loaded[1] = waypoints;
        });
        shadowOf(Looper.getMainLooper()).idle();
        return loaded;
    }
}
