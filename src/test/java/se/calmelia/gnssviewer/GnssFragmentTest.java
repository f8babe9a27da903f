/*
 * Drives the GNSS tab through a launched MainActivity under Robolectric: settings are queued in
 * the "settings.v2" preferences before launch, fixes, satellite status and provider changes come
 * from the shadow LocationManager, and the main looper is advanced by hand so the fragment's
 * posted work runs before each assertion. The tests then read the fragment's views, its
 * MapSettings and GnssLogStore.instance to check coordinates in every format, speed, pace, course,
 * the satellite table, the warning, copy and share, and the log button.
 */
package se.calmelia.gnssviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;
import java.util.TimeZone;

import se.tg3.gpsviewer.R;

/** The GNSS tab, the launcher's start, with fixes and satellites from GnssService. */
@RunWith(RobolectricTestRunner.class)
public class GnssFragmentTest {

	/**
	 * One editor per test instance; a test queues its values on it and start() commits them, so
	 * the activity reads them at launch.
	 */
	final SharedPreferences.Editor stored = RuntimeEnvironment.getApplication().getSharedPreferences("settings.v2", 0).edit();
	MainActivity activity;
	LocationManager lm;

	@Before
	public void freshProcess() {
		// Drops the log store of an earlier test, so tracks and waypoints start empty.
		GnssLogStore.instance = null;
		// The coordinate texts use the default locale's decimal separator, so the expected strings
		// assume '.'.
		Locale.setDefault(Locale.US);
	}

	/** Launches with the stored settings; the GNSS tab shows. */
	GnssFragment start() {
		stored.commit();
		StartApp.system(true);
		activity = StartApp.launch().get();
		lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		return ((callback.FragmentCallback) activity.gnssTabFixListener).fragment;
	}

	/** A fix from the receiver, 2024-06-01 10:00:00 UTC; a negative speed or course is none. */
	void fix(double lat, double lng, float speed, float course) {
		// Moves the clock on one second before each fix, so each fix gets a later elapsed-realtime
		// stamp than the one before.
		idle(1000);
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		loc.setAltitude(21.4);
		loc.setAccuracy(4.4f);
		// Leaving speed or bearing unset keeps hasSpeed or hasBearing false, which is how "none"
		// reaches the fragment.
		if (speed >= 0)
			loc.setSpeed(speed);
		if (course >= 0)
			loc.setBearing(course);
		loc.setTime(1717236000000L);
		loc.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(lm).simulateLocation(loc);
		// Runs the tasks the fix posted, so the views are up to date on return.
		idle(0);
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	static String texts(View... views) {
		String s = "";
		for (View view : views)
			s += "|" + text(view);
		// Drops the leading '|'; with no views this would throw, since the string is then empty.
		return s.substring(1);
	}

	@Test
	public void positionInEachFormat() {
		// Format 4 is SWEREF 99, and projection index 5 shows as "18 00" in the first coordinate
		// cell.
		stored.putInt("latLongFormat", 4).putInt("sweref99Projection", 5);
		GnssFragment f = start();
		// Stored defaults: no accuracy, no time
		assertEquals(View.GONE, f.accuracyView.getVisibility());
		assertEquals(View.GONE, f.timeView.getVisibility());
		fix(59.33258, 18.06522, 1, 0);
		assertEquals("SWEREF 99|Northing|Easting", texts(f.rootView.findViewById(R.id.gnss_coordinate_1_heading),
				f.rootView.findViewById(R.id.gnss_coordinate_2_heading), f.rootView.findViewById(R.id.gnss_coordinate_3_heading)));
		assertEquals("18 00|6579719.650|153712.327", texts(f.coordinateView1, f.coordinateView2, f.coordinateView3));
		// Outside Sweden SWEREF 99 gives way to latitude/longitude
		fix(48.85, 2.35, 1, 0);
		// The third cell stays empty, as with format 0 below.
		assertEquals("48.85000000|2.35000000|", texts(f.coordinateView1, f.coordinateView2, f.coordinateView3));
		// Format 1: 59.33258 * 60000 rounds to 3559955 thousandths of a minute, giving 59° and
		// 19955 / 1000 = 19.955'. Format 3 is UTM with the zone in the third cell.
		String[] expected = { "59.33258000|18.06522000|", "N 59° 19.955'|E 18° 3.913'|", "N 59° 19' 57.3\"|E 18° 3' 54.8\"|", "333053|6580764|34V" };
		for (int format = 0; format < 4; format++) {
			f.settings.coordinateFormat = format;
			fix(59.33258, 18.06522, 1, 0);
			assertEquals(expected[format], texts(f.coordinateView1, f.coordinateView2, f.coordinateView3));
		}
	}

	@Test
	public void accuracyAltitudeTimeDistanceSpeedPaceAndCourse() {
		TimeZone zone = TimeZone.getDefault();
		// The old zone is put back at the end, so later tests see the default again.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Stockholm"));
		stored.putBoolean("showEstimatedPositionAccuracy", true).putInt("showGnssTime", 1);
		GnssFragment f = start();
		fix(59.33258, 18.06522, 2.5f, 45);
		// The two fixes are 0.009° of latitude apart, which shows as 1.00 km; 2.5 m/s is 9 km/h,
		// and accuracy 4.4 and altitude 21.4 round to whole metres.
		fix(59.34158, 18.06522, 2.5f, 45);
		assertEquals("UTC", text(f.timeZoneView));
		assertEquals("4 m|21 m|10:00:00|1.00 km|9 km/h|45° NE", texts(f.accuracyView, f.altitudeView, f.timeView, f.distanceView, f.speedView, f.courseView));

		f.settings.showSpeed = false;
		// Local time with the short zone name; the same fix now shows two hours later than the
		// 10:00:00 UTC above.
		f.settings.gnssTime = 2;
		fix(59.34158, 18.06522, 2.5f, 350);
		// Pace at 2.5 m/s is 1000 / 2.5 = 400 s per km, which formatDuration writes as 6:40.
		assertEquals("12:00:00|6:40 min/km|350° N", texts(f.timeView, f.speedView, f.courseView));
		// Standing still: no pace, no course
		fix(59.34158, 18.06522, 0, -1);
		assertEquals("|", texts(f.speedView, f.courseView));
		TimeZone.setDefault(zone);
	}

	/**
	 * Takes triples of constellation type, svid and a used flag (1 = used). For triple offset i,
	 * C/N0 is 30 + i, elevation 10 + i, ephemeris is set for even i and almanac for i below 6, so
	 * the four satellites differ in each column.
	 */
	static GnssStatus satellites(int... sats) {
		GnssStatus.Builder builder = new GnssStatus.Builder();
		for (int i = 0; i < sats.length; i += 3)
			builder.addSatellite(sats[i], sats[i + 1], 30 + i, 10 + i, 270.25f, i % 2 == 0, i < 6, sats[i + 2] == 1, false, 0, false, 0);
		return builder.build();
	}

	@Test
	public void satelliteTableFromTheStatusAndTheReceiversEvents() {
		stored.putBoolean("showGnssStatus", true);
		GnssFragment f = start();
		assertEquals(View.VISIBLE, f.statusTable.getVisibility());
		// GLONASS 3 unused, GPS 12 and 5 used, Galileo 7 used
		shadowOf(lm).simulateGnssStatus(satellites(3, 3, 0, 1, 12, 1, 1, 5, 1, 6, 7, 1));
		idle(0);
		assertEquals("3 satellites in fix", text(f.statusView));
		assertEquals("GPS, Galileo", text(f.statusHeadingView));
		// One heading row plus one row per satellite.
		assertEquals(5, f.statusTable.getChildCount());
		// For GPS 5 (offset 6) only ephemeris is set, so the seventh cell is empty and the eighth
		// ticked; azimuth 270.25 is shown to one decimal.
		String[] rows = { "GPS|5|✓|270.3°| 16.0°|36.0||✓", "GPS|12|✓|270.3°| 13.0°|33.0|✓|", "Galileo|7|✓|270.3°| 19.0°|39.0||", "GLONASS|3||270.3°| 10.0°|30.0|✓|✓" };
		for (int i = 0; i < 4; i++) {
			TableRow row = (TableRow) f.statusTable.getChildAt(i + 1);
			View[] cells = new View[8];
			for (int c = 0; c < 8; c++)
				cells[c] = row.getChildAt(c);
			assertEquals(rows[i], texts(cells));
		}
		shadowOf(lm).simulateGnssStatus(satellites(1, 9, 0));
		idle(0);
		assertEquals("No satellites in fix|Satellites", texts(f.statusView, f.statusHeadingView));
		// One unused satellite leaves the heading row and a single row.
		assertEquals(2, f.statusTable.getChildCount());
		assertEquals(1, f.statusRows.size());

		shadowOf(lm).simulateGnssStatusFirstFix(900);
		idle(0);
		assertEquals("First fix", text(f.statusView));

		f.rootView.findViewById(R.id.gnss_show_status_button).performClick();
		assertEquals(View.GONE, f.statusTable.getVisibility());
		assertFalse(f.settings.showGnssStatus);
	}

	@Test
	public void aServiceErrorShowsTheWarningWhoseClickTellsIt() {
		GnssFragment f = start();
		assertEquals(View.GONE, f.warningIcon.getVisibility());
		// Turning the GPS provider off brings up the warning, and its click toasts entry 2 of
		// gnss_errors.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		idle(0);
		assertEquals(View.VISIBLE, f.warningIcon.getVisibility());
		f.warningIcon.performClick();
		assertEquals(activity.getResources().getStringArray(R.array.gnss_errors)[2], ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void copyAndShareThePosition() {
		GnssFragment f = start();
		assertFalse(f.copyPositionButton.isEnabled());
		fix(59.33258, 18.06522, 1, 0);
		f.copyPositionButton.performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("59.33258000 18.06522000", clipboard.getPrimaryClip().getItemAt(0).getText());
		// Copying the position also stores it as a waypoint.
		assertEquals(1, GnssLogStore.instance.waypoints.size());
		assertEquals(activity.getString(R.string.gnss_position_copied), ShadowToast.getTextOfLatestToast());

		f.sharePositionButton.performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Latitude 59.33258000\nLongitude 18.06522000", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void logOnFlashesAtALoggedFixOffEndsTheTrackClearAsksFirst() {
		GnssFragment f = start();
		assertSame(f.logDisabledIcon, f.logButton.getCompoundDrawablesRelative()[0]);
		f.logButton.performClick();
		assertTrue(f.settings.logIsEnabled);
		assertSame(f.logEnabledIcon, f.logButton.getCompoundDrawablesRelative()[0]);
		fix(59.33258, 18.06522, 1, 0);
		// A logged fix shows the saved icon tinted green until a second has passed.
		assertSame(f.logSavedIcon, f.logButton.getCompoundDrawablesRelative()[0]);
		assertEquals(ColorStateList.valueOf(Color.GREEN).getDefaultColor(), f.logButton.getIconTint().getDefaultColor());
		idle(1000);
		assertSame(f.logEnabledIcon, f.logButton.getCompoundDrawablesRelative()[0]);
		assertNull(f.logButton.getIconTint());
		GnssLogStore store = GnssLogStore.instance;
		assertTrue(store.tracks.get(0).visible);

		f.logButton.performClick();
		assertFalse(f.settings.logIsEnabled);
		// Turning the log off hides the track it ended.
		assertFalse(store.tracks.get(0).visible);
		assertEquals(activity.getString(R.string.gnss_log_off), ShadowToast.getTextOfLatestToast());

		fix(59.34158, 18.06522, 1, 0);
		f.rootView.findViewById(R.id.gnss_log_clear_button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The fix after logging stopped still adds 1.00 km, and the distance stays until the
		// dialog's positive button is clicked.
		assertEquals("1.00 km", text(f.distanceView));
		assertEquals(1, store.tracks.size());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(store.tracks.isEmpty());
		assertEquals(0.0, f.settings.distance, 0.0);
		assertEquals("0.00 km", text(f.distanceView));
	}

	@Test
	public void aHeadingOfTheSatelliteTableTellsItsHelp() {
		GnssFragment f = start();
		f.rootView.findViewById(R.id.gnss_status_table_svid_heading).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.gnss_status_svid), shadowOf(dialog).getTitle());
		assertEquals(activity.getString(R.string.gnss_status_help_svid), shadowOf(dialog).getMessage());
	}
}
