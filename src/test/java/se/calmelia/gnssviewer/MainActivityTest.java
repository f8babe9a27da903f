/*
 * Robolectric tests that start the whole app through StartApp and check what reaches the tabs and
 * the log store. They cover the permission flow, the bound foreground service, fix logging at an
 * interval, the simulated speed and course, satellite and provider events, saving and converting
 * the log, the menu dialogs, the news dialog, theme changes, unit factors and the store's events.
 * Tests read and set the activity's settings and trackRecorder fields directly. Static state such
 * as GnssLogStore.instance lives on between tests, so it is reset in the @Before method.
 */
package se.calmelia.gnssviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.tg3.gpsviewer.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Notes what reaches a tab's listener. */
	static class Tab implements FixListener {
		final List<String> heard = new ArrayList<>();
		public void onFix(Location loc, double d, boolean logged) { heard.add(logged ? "logged" : "fix"); }
		public void onGnssStatus(int n) { heard.add("used " + n); }
		public void onServiceStatus(int status) { heard.add("status " + status); }
		public void onSatellites(GnssStatus status) { heard.add("satellites " + status.getSatelliteCount()); }
		public void onGnssEvent(int event) { heard.add("event " + event); }
	}

	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void freshProcess() {
		// The store singleton and the default night mode are static and outlive a test, so both
		// are reset; -1 is AppCompat's follow-system mode.
		GnssLogStore.instance = null;
		AppCompatDelegate.sDefaultNightMode = -1;
	}

	static void idle() {
		// Robolectric's main looper only runs posted work when idled, so tests call this after
		// anything that posts to it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	MainActivity running(Tab tab) {
		StartApp.system(true);
		MainActivity activity = StartApp.launch().get();
		// Swapping in the recording Tab means later fixes and events reach it instead of the real
		// GNSS tab's listener.
		activity.gnssTabFixListener = tab;
		return activity;
	}

	@Test
	public void startShowsTheTabsAndBindsTheForegroundService() {
		StartApp.system(true);
		MainActivity activity = StartApp.launch().get();
		BottomNavigationView navView = activity.findViewById(R.id.bottom_navigation_view);
		assertFalse(activity.isFinishing());
		assertEquals(3, navView.getMenu().size());
		assertEquals("GNSS", activity.getTitle());
		assertTrue(activity.serviceBinder.bound);
		// The service must hold the very listener object the activity created, or fixes would not
		// reach the activity.
		assertSame(activity.gnssListener, StartApp.service.get().fixListener);
		assertNotNull(StartApp.service.get().locationManager);
		assertNotNull(shadowOf(StartApp.service.get()).getLastForegroundNotification());
		assertTrue(activity.settings.bottomNavViewHeight > 0);
		// The navigation bar's measured height is stored in the settings, so the stored value must
		// match the laid-out view.
		assertEquals(navView.getHeight(), activity.settings.bottomNavViewHeight);

		activity.findViewById(R.id.navigation_settings).performClick();
		assertEquals("Settings", activity.getTitle());
		assertTrue(navView.getMenu().findItem(R.id.navigation_settings).isChecked());
	}

	@Test
	public void withoutPermissionsADialogAsksAndOnlyAFullGrantStartsTheService() {
		StartApp.system(false);
		// Three answers: one denial in the last slot, an empty result as when the request is
		// cancelled, and a full grant.
		int[][] answers = { { 0, 0, 0, 0, -1 }, {}, { 0, 0, 0, 0, 0 } };
		for (int[] answer : answers) {
			MainActivity activity = StartApp.launch().get();
			assertNull(activity.serviceBinder);
			// The permissions dialog is the second to last one shown, as the title check on the
			// next line confirms.
			AlertDialog dialog = (AlertDialog) ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2);
			assertEquals(activity.getString(R.string.permissions_title), shadowOf(dialog).getTitle());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			assertEquals(38563, shadowOf(activity).getLastRequestedPermission().requestCode);
			activity.onRequestPermissionsResult(38563, answer.length == 0 ? new String[0] : activity.requiredPermissions, answer);
			idle();
			// The activity finishes unless five results came back with the last one granted, so
			// only the third answer keeps it open and binds the service.
			assertEquals(answer.length != 5 || answer[4] != 0, activity.isFinishing());
			assertEquals(answer.length == 5 && answer[4] == 0, activity.serviceBinder != null && activity.serviceBinder.bound);
		}
		// The toast is left over from the refused requests earlier in the loop.
		assertEquals(app.getString(R.string.permissions_not_granted), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fixesReachTheTabsAndAreLoggedAtTheInterval() {
		Tab tab = new Tab();
		MainActivity activity = running(tab);
		activity.settings.logIsEnabled = true;
		activity.settings.logInterval = 3;
		for (int i = 0; i < 5; i++)
			StartApp.fix(59.0 + i * 0.0001, 18.0, 2.0f);
		// With logInterval 3 the first fix is logged and then every third one, so fixes 0 and 3
		// are logged and the other three are only passed on.
		assertEquals(Arrays.asList("logged", "fix", "fix", "logged", "fix"), tab.heard);
		assertEquals(59.0004, activity.settings.latitude, 1e-9);
		assertEquals(2.0f, activity.settings.speed, 0f);
		assertEquals(21, activity.settings.latestGnssAlt);
		// Each step of 0.0001° latitude is about 11.1 m, so four steps give about 44.5 m. The
		// track holds only the two logged points, which are three steps apart, about 33.4 m.
		assertEquals(44.5, activity.settings.distance, 0.5);
		GnssLogTrack track = activity.trackRecorder.tracks.get(0);
		assertEquals(2, track.positions.size());
		assertEquals(33.4, track.trackLength, 0.5);

		// Logging off and on again starts a new track at the next fix.
		activity.settings.logIsEnabled = false;
		StartApp.fix(59.0, 18.0, 2.0f);
		// Logging is off while this event is handled, so the following fix with logging back on
		// has to open a second track.
		activity.trackRecorder.handleEvent(2, null, 0, 0.0);
		activity.settings.logIsEnabled = true;
		StartApp.fix(59.0, 18.0, 2.0f);
		assertEquals(2, activity.trackRecorder.tracks.size());
		// Entries 5 and 6 are the fix taken while logging was off, then the first logged fix of
		// the new track.
		assertEquals(Arrays.asList("fix", "logged"), tab.heard.subList(5, 7));
	}

	@Test
	public void theSimulatorReplacesSpeedAndCourseAndTheTickTurnsIt() {
		Tab tab = new Tab();
		MainActivity activity = running(tab);
		activity.settings.useSimulatedSpeedCourse = true;
		// Preset simulator state, so the values that replace the fix's 7 m/s and its course are
		// known.
		activity.simulatedMetersPerTick = 20.18;
		activity.simulatedBearing = 100;
		StartApp.fix(59.0, 18.0, 7.0f);
		assertEquals(2.0f, activity.settings.speed, 1e-6f);
		assertEquals(100f, activity.settings.course, 1e-6f);
		activity.timerCallback.run();
		// One tick may turn the simulated bearing by at most 45° and must change the simulated
		// distance per tick.
		assertTrue(Math.abs(activity.simulatedBearing - 100) <= 45);
		assertNotEquals(20.18, activity.simulatedMetersPerTick, 0.0);
	}

	@Test
	public void satellitesAndEventsReachTheTabs() {
		Tab tab = new Tab();
		running(tab);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateGnssStatusStarted();
		shadowOf(lm).simulateGnssStatus(new GnssStatus.Builder()
				.addSatellite(GnssStatus.CONSTELLATION_GPS, 5, 40f, 30f, 120f, true, true, true, false, 0f, false, 0f)
				.addSatellite(GnssStatus.CONSTELLATION_GALILEO, 12, 20f, 10f, 200f, false, true, false, false, 0f, false, 0f).build());
		shadowOf(lm).simulateGnssStatusFirstFix(3000);
		idle();
		// The started event comes first, then the used count and the satellite list from one
		// status, then the first-fix event.
		assertEquals(Arrays.asList("event 0", "used 1", "satellites 2", "event 2"), tab.heard);
	}

	@Test
	public void switchingGpsOffIsReportedAndOnRestartsTheFixes() {
		Tab tab = new Tab();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Started with GPS off, the service asks for no fixes until GPS is switched on.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// The service starts while GPS is off, and only the fix made after GPS is switched on
		// reaches the tab.
		running(tab);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		StartApp.fix(59.0, 18.0, 1.0f);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		idle();
		assertEquals(Arrays.asList("fix", "status 2"), tab.heard);
	}

	/** Reads a log file once its writer thread has written it. */
	Object read(String file) throws InterruptedException {
		Object[] data = new Object[1];
		// The writer runs on its own thread, so the file is polled every 10 ms for up to 200
		// tries, about two seconds, until it can be read.
		for (int i = 0; i < 200 && data[0] == null; i++) {
			Thread.sleep(10);
			new Triple(app, file, (FileCallback) (o, status) -> data[0] = o, 11).readFile();
		}
		return data[0];
	}

	@Test
	public void theLogSurvivesARestart() throws Exception {
		StartApp.system(true);
		ActivityController<MainActivity> controller = StartApp.launch();
		MainActivity activity = controller.get();
		activity.settings.logIsEnabled = true;
		activity.settings.logInterval = 1;
		StartApp.fix(59.0, 18.0, 1.0f);
		StartApp.fix(59.001, 18.0, 1.0f);
		// Adds a waypoint at 58.0, 17.0, which the restarted store must read back below.
		activity.trackRecorder.handleEvent(0, new Pos2(58.0, 17.0, 3.0, 3.0), 0, 0.0);
		controller.pause().stop().destroy();
		assertNotNull(read("tracks2.dat"));
		assertNotNull(read("waypoints2.dat"));

		// Clearing the singleton makes the next launch load the store from the files instead of
		// reusing the one in memory.
		GnssLogStore.instance = null;
		GnssLogStore store = StartApp.launch().get().trackRecorder;
		assertEquals(2, store.tracks.get(0).positions.size());
		// The two fixes are 0.001° of latitude apart, about 111.2 m.
		assertEquals(111.2, store.tracks.get(0).trackLength, 0.5);
		assertEquals(58.0, store.waypoints.get(0).position.lat, 0.0);
	}

	@Test
	public void theOlderLogIsConvertedOnce() throws Exception {
		Location loc = new Location("");
		loc.setLatitude(59.0);
		loc.setLongitude(18.0);
		Waypoint a = new Waypoint(loc);
		loc.setLatitude(59.001);
		Waypoint b = new Waypoint(loc);
		// Files in the older format: a default Waypoint next to a real one, one track a, b, a, and
		// a stored length of 111.2.
		Object[][] files = { { "waypoints.dat", new ArrayList<>(Arrays.asList(new Waypoint(), b)) },
				{ "tracks.dat", new ArrayList<>(Arrays.asList(new ArrayList<>(Arrays.asList(a, b, a)))) },
				{ "tracklengths.dat", new ArrayList<>(Arrays.asList(111.2)) } };
		for (Object[] file : files) {
			try (ObjectOutputStream out = new ObjectOutputStream(app.openFileOutput((String) file[0], 0))) {
				out.writeObject(file[1]);
			}
		}
		StartApp.system(true);
		MainActivity activity = StartApp.launch().get();
		GnssLogStore store = activity.trackRecorder;
		// Of the two old waypoints only one is kept after conversion.
		assertEquals(1, store.waypoints.size());
		assertEquals(3, store.tracks.get(0).positions.size());
		// The expected 222.4 is twice the stored 111.2: two steps of 0.001° along a, b, a, so the
		// length comes from the positions.
		assertEquals(222.4, store.tracks.get(0).trackLength, 0.5);
		assertEquals(2, activity.settings.gnssLogVersion);

		// Tracks without a length each are not replayed, and stay buffered.
		activity.pendingPositions = new ArrayList<>(Arrays.asList(new ArrayList<>(Arrays.asList(a)), new ArrayList<>(Arrays.asList(b))));
		activity.pendingSpeeds = new ArrayList<>(Arrays.asList(0.0));
		activity.flushPendingTracks();
		// Nothing is added to the store's single track, and the buffer is kept for a later flush.
		assertEquals(1, store.tracks.size());
		assertNotNull(activity.pendingPositions);
	}

	@Test
	public void helpPrivacyPolicyAndAboutOpenInTheNightMode() {
		// Theme 2 in the stored preferences must put the activity into night mode at launch.
		app.getSharedPreferences("settings.v2", 0).edit().putInt("theme", 2).commit();
		StartApp.system(true);
		ActivityController<MainActivity> controller = StartApp.launch();
		MainActivity activity = controller.get();
		assertEquals(Configuration.UI_MODE_NIGHT_YES, activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);

		shadowOf(activity).clickMenuItem(R.id.menu_item_help);
		TextView web = ShadowDialog.getLatestDialog().findViewById(R.id.help_web);
		// The help text must contain exactly one link, and the LinkMovementMethod makes it
		// clickable.
		assertEquals(1, web.getUrls().length);
		assertTrue(web.getMovementMethod() instanceof LinkMovementMethod);

		shadowOf(activity).clickMenuItem(R.id.menu_item_privacy_policy);
		assertEquals(activity.getText(R.string.privacy_policy).toString(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		shadowOf(activity).clickMenuItem(R.id.menu_item_about);
		Intent about = shadowOf(activity).getNextStartedActivity();
		assertEquals("se.tg3.gpsviewer.AboutActivity", about.getComponent().getClassName());
		// The About screen gets the dark theme through this boolean extra.
		assertTrue(about.getBooleanExtra("se.tg3.gpsviewer.about.is.dark", false));
	}

	@Test
	public void theNewsAreShownUntilNotWantedAgain() {
		StartApp.system(true);
		ActivityController<MainActivity> controller = StartApp.launch();
		AlertDialog news = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(controller.get().getString(R.string.news), shadowOf(news).getTitle());
		controller.pause().resume();
		// Resuming while the news is open adds no dialog, so the count stays at two.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		news.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		controller.pause().resume();
		// After the negative button, resuming again still adds no news dialog.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void aThemeChangeThatStopsLoggingIsToldAfterTheRestart() {
		StartApp.system(true);
		ActivityController<MainActivity> controller = StartApp.launch();
		MainActivity activity = controller.get();
		activity.findViewById(R.id.navigation_settings).performClick();
		activity.settings.logIsEnabled = true;
		// As the Settings tab does when the theme changes while logging.
		activity.settings.theme = 1;
		activity.settings.logDisabledDueToChangeOfTheme = true;
		// Changing the night mode makes AppCompat recreate the activity, which happens on the next
		// idle.
		AppCompatDelegate.setDefaultNightMode(1);
		idle();
		assertNotSame(activity, controller.get());
		// The new activity must show the toast once, clear the flag and still have logging off; it
		// also comes back on the Settings tab that was selected.
		assertFalse(controller.get().settings.logIsEnabled);
		assertEquals(activity.getString(R.string.log_disabled_due_to_change_of_theme), ShadowToast.getTextOfLatestToast());
		assertFalse(controller.get().settings.logDisabledDueToChangeOfTheme);
		assertEquals("Settings", controller.get().getTitle());
	}

	@Test
	public void theUnitsSetTheFactorsAndFormats() {
		MapSettings settings = MapSettings.getInstance();
		// Each entry formats 1000 m, 10 m/s and 30 m in one unit system: 10 m/s is 36 km/h, 22 mph
		// or 19 kn, and 1000 m is 0.62 mi, 0.54 NM or 1094 yd.
		String[] expected = { "1.00 km 36 km/h 30 m", "0.62 mi 22 mph 98 ft", "0.54 NM 19 kn 30 m", "1094 yd 22 mph 98 ft" };
		// System 3 uses yards for distance but has the same scale units as system 1.
		int[] scaleUnits = { 0, 1, 2, 1 };
		for (int unit = 0; unit < 4; unit++) {
			settings.applySystemOfMeasurement(app, unit);
			assertEquals(expected[unit], String.format(settings.distanceFormat, 1000 * settings.distanceFactor) + " "
					+ String.format(settings.speedFormat, Math.round(10 * settings.speedFactor)) + " "
					+ String.format(settings.altitudeFormat, Math.round(30 * settings.altitudeFactor)));
			assertEquals(scaleUnits[unit], settings.scaleUnits);
		}
	}

	@Test
	public void theStoreEndsTracksCopiesAndWalksThem() {
		GnssLogStore store = new GnssLogStore();
		MapSettings.getInstance().logIsEnabled = false;
		// These events are sent straight to a new store while logging is off, without any
		// activity.
		store.handleEvent(4, new Pos2(59.0, 18.0, 1, 1), 7, 0.0);
		store.handleEvent(0, new Pos2(59.0, 18.0, 1, 1), 0, 0.0);
		store.handleEvent(11, null, 0, 0.0);
		assertFalse(store.tracks.get(0).visible);
		assertEquals(0, store.tracks.get(0).sourceId);

		ArrayList<GnssLogTrack> copies = (ArrayList<GnssLogTrack>) store.handleEvent(12, null, 0, 0.0);
		copies.get(0).positions.get(0).lat = 0;
		// Changing a position in the returned copies leaves the store's own track at 59.0, so the
		// copies don't share positions with it.
		assertEquals(59.0, store.tracks.get(0).positions.get(0).lat, 0.0);

		store.handleEvent(5, null, 0, 0.0);
		assertNotNull(store.handleEvent(6, null, 0, 0.0));
		// Event 6 returns a value the first time and null when repeated straight after.
		assertNull(store.handleEvent(6, null, 0, 0.0));
		store.handleEvent(1, null, 0, 0.0);
		// Event 1 empties both the tracks and the waypoints.
		assertTrue(store.tracks.isEmpty() && store.waypoints.isEmpty());
	}
}
