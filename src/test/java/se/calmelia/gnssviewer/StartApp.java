package se.calmelia.gnssviewer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

import se.tg3.gpsviewer.R;

/**
 * Starts the launcher in Robolectric, its host here: mvn -q test -Dtest=StartApp
 * Only the system's part is done here: the GPS feature, the permissions granted, GnssService
 * created and bound the way the system does it, and a few fixes through the location manager.
 * Then it prints what the tabs show.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	static final long START = System.currentTimeMillis();

	static ServiceController<GnssService> service;

	/** The system's part before the launch: the GPS feature, the permissions, the service to bind. */
	static void system(boolean grantPermissions) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
		if (grantPermissions)
			shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE,
					Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		service = Robolectric.buildService(GnssService.class).create();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, GnssService.class), service.get().onBind(null));
	}

	/** Launches MainActivity; the service it started gets its start command. */
	static ActivityController<MainActivity> launch() {
		ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).setup();
		if (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null)
			service.startCommand(0, 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return activity;
	}

	/** A fix from the receiver, one second after the previous one. */
	static void fix(double lat, double lng, float speed) {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		loc.setAltitude(21.4);
		loc.setAccuracy(4);
		loc.setSpeed(speed);
		loc.setBearing(45);
		loc.setTime(START + SystemClock.elapsedRealtime());
		loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(loc);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void start() {
		system(true);
		ActivityController<MainActivity> controller = launch();
		for (int i = 0; i < 5; i++)
			fix(59.33258 + i * 0.0002, 18.06522 + i * 0.0001, 2.5f);
		MainActivity activity = controller.get();
		System.out.println("Title: " + activity.getTitle());
		System.out.println("Last fix: " + activity.settings.latitude + ", " + activity.settings.longitude + "; distance " + Math.round(activity.settings.distance) + " m");
		System.out.println("Notification: " + shadowOf(service.get()).getLastForegroundNotification().extras.getCharSequence("android.title"));
		for (int tab : new int[] { R.id.navigation_gnss, R.id.navigation_map }) {
			activity.findViewById(tab).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			fix(activity.settings.latitude + 0.0002, activity.settings.longitude, 2.5f);
			System.out.println("== Tab " + activity.getTitle() + " ==");
			print(activity.findViewById(R.id.nav_host_fragment));
		}
		org.osmdroid.views.MapView map = (org.osmdroid.views.MapView) activity.findViewById(R.id.map);
		System.out.println("Map centre: " + map.center.latitude + ", " + map.center.longitude + "; overlays:");
		for (Object overlay : map.getOverlays()) {
			if (overlay instanceof org.osmdroid.views.overlay.Marker)
				System.out.println("  marker: " + ((org.osmdroid.views.overlay.Marker) overlay).title);
			else if (overlay instanceof org.osmdroid.views.overlay.Polyline)
				System.out.println("  line of " + ((org.osmdroid.views.overlay.Polyline) overlay).points.size() + " points");
		}
	}

	/** Prints the texts a view shows, one line each, with the view's id name. */
	static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println((view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "-") + ": " + ((TextView) view).getText());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
		}
	}
}
