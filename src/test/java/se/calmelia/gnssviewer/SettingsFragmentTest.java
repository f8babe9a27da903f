/*
 * Drives the Settings tab of MainActivity under Robolectric and checks that each control writes
 * its value into the activity's MapSettings, relabels its views and survives a recreated activity.
 * Every test starts from start(), which resets static state, lets StartApp set up the system side
 * and launch the activity, then opens the tab. Clicks go through press(), which idles the main
 * looper so each change has landed before any assertion. restart() recreates the activity and
 * reopens the tab, so values read afterwards come from what was stored when the old instance
 * paused.
 */
package se.calmelia.gnssviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import se.tg3.gpsviewer.R;

/** The Settings tab, shown through the bottom navigation of MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

	/**
	 * After recreate() controller.get() returns the new MainActivity, so code that must see the
	 * current instance calls it again instead of keeping an old reference.
	 */
	ActivityController<MainActivity> controller;
	/**
	 * Taken from the first activity; after a restart the tests read controller.get().settings
	 * where they need the new instance's values.
	 */
	MapSettings settings;

	@Before
	public void start() {
		// The log store sits in a static field that outlives a test, so it is cleared before each
		// launch.
		GnssLogStore.instance = null;
		// The default night mode is static too; -1 is AppCompat's follow-system value, which the
		// theme test expects back after choosing the system theme.
		AppCompatDelegate.sDefaultNightMode = -1;
		// true grants the location and network permissions before the launch.
		StartApp.system(true);
		controller = StartApp.launch();
		settings = controller.get().settings;
		showSettings();
	}

	void showSettings() {
		// Clicks the bottom navigation item and idles, so the Settings fragment's views exist
		// before view() looks them up.
		press(controller.get().findViewById(R.id.navigation_settings));
	}

	/** As after a restart: MainActivity stores the settings when paused and reads them when created. */
	void restart() {
		controller.recreate();
		showSettings();
	}

	<T extends TextView> T view(int id) {
		// Searches the whole activity, so it finds views of whichever fragment is shown; the
		// caller's type parameter decides the cast.
		return controller.get().findViewById(id);
	}

	static void press(android.view.View view) {
		view.performClick();
		// Idling runs what the click posted, such as fragment transactions and listeners, before
		// the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void click(int id) {
		press(view(id));
	}

	boolean checked(int id) {
		return ((CompoundButton) view(id)).isChecked();
	}

	/**
	 * Sets the text with no click or confirm step; the tests expect the settings to change as the
	 * text changes.
	 */
	void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	@Test
	public void eachChoiceIsStoredAndKeptAcrossARestart() {
		click(R.id.settings_coordinate_format_lat_lng_deg_min_sec);
		click(R.id.settings_estimated_horizontal_position_accuracy);
		click(R.id.settings_show_pace);
		click(R.id.settings_gnss_time_utc);
		click(R.id.settings_speed_vector_off);
		click(R.id.settings_unit_nautical);
		click(R.id.settings_log_interval_option_4);
		click(R.id.settings_export_format_csv);
		click(R.id.settings_gnss_simulator_cb);
		// Pass 0 checks the live activity; its restart() means pass 1 checks the same values read
		// back by a recreated activity, and pass 1's restart leaves a third instance for the rest
		// of the test.
		for (int pass = 0; pass < 2; pass++) {
			settings = controller.get().settings;
			assertEquals(2, settings.coordinateFormat);
			assertTrue(settings.showEstimatedPositionAccuracy);
			assertFalse(settings.showSpeed);
			assertEquals(1, settings.gnssTime);
			assertEquals(0, settings.speedVector);
			assertEquals(2, settings.unit);
			// Choosing the nautical unit also sets the distance format: two decimals followed by
			// NM.
			assertEquals("%1$.2f NM", settings.distanceFormat);
			// The fourth log interval option stores 60 seconds.
			assertEquals(60, settings.logInterval);
			assertEquals(1, settings.exportFormat);
			assertTrue(settings.useSimulatedSpeedCourse);
			// Besides the stored fields, each clicked control must show as checked, so the rebuilt
			// screen reflects the stored settings.
			for (int id : new int[] { R.id.settings_coordinate_format_lat_lng_deg_min_sec,
					R.id.settings_estimated_horizontal_position_accuracy, R.id.settings_show_pace,
					R.id.settings_gnss_time_utc, R.id.settings_speed_vector_off, R.id.settings_unit_nautical,
					R.id.settings_log_interval_option_4, R.id.settings_export_format_csv, R.id.settings_gnss_simulator_cb })
				assertTrue(checked(id));
			restart();
		}
		// Back to the other choices of the two-way settings
		click(R.id.settings_estimated_horizontal_position_accuracy);
		// The accuracy and simulator checkboxes turn off on their second click; the other settings
		// move to a sibling radio button.
		click(R.id.settings_show_speed);
		click(R.id.settings_gnss_time_local_long);
		click(R.id.settings_export_format_gpx);
		click(R.id.settings_gnss_simulator_cb);
		click(R.id.settings_coordinate_format_utm);
		assertFalse(settings.showEstimatedPositionAccuracy);
		assertTrue(settings.showSpeed);
		assertEquals(3, settings.gnssTime);
		assertEquals(0, settings.exportFormat);
		assertFalse(settings.useSimulatedSpeedCourse);
		assertEquals(3, settings.coordinateFormat);
		// The UTM option's label carries a sample position in that format on its second line.
		assertEquals("UTM\n333053 6580764 34V", view(R.id.settings_coordinate_format_utm).getText().toString());
		// The Map tab's scale bar is in nautical units
		press(controller.get().findViewById(R.id.navigation_map));
		// The Map tab's scale bar follows the nautical unit chosen at the start and kept through
		// both restarts.
		assertEquals(3, ((MapFragment) controller.get().getFragmentManager().findFragmentById(R.id.nav_host_fragment)).scaleBarOverlay.units);
	}

	@Test
	public void theThemeRestartsTheScreenInItsNightModeAndStopsLogging() {
		// Kept for an identity check: the dark theme must recreate the activity, not only restyle
		// it.
		MainActivity before = controller.get();
		// Logging is forced on so the test can see the theme change switch it off.
		settings.logIsEnabled = true;
		click(R.id.settings_theme_dark);
		assertTrue(before != controller.get());
		assertEquals(2, settings.theme);
		assertFalse(settings.logIsEnabled);
		// Masking uiMode with UI_MODE_NIGHT_MASK isolates the night bits from the rest of the
		// configuration.
		assertEquals(Configuration.UI_MODE_NIGHT_YES,
				controller.get().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
		restart();
		assertTrue(checked(R.id.settings_theme_dark));
		click(R.id.settings_theme_light);
		assertEquals(1, settings.theme);
		// 1 is AppCompat's night-no mode, set for the light theme.
		assertEquals(1, AppCompatDelegate.sDefaultNightMode);
		// Reopens the Settings tab after the light theme's change, as restart() does after a
		// recreate.
		showSettings();
		click(R.id.settings_theme_system);
		assertEquals(0, settings.theme);
		assertEquals(-1, AppCompatDelegate.sDefaultNightMode);
	}

	/**
	 * Clicks the control and returns the dialog it opened, as the latest one Robolectric recorded.
	 */
	AlertDialog okOf(int editId) {
		click(editId);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void aSweref99ProjectionIsChosenInADialog() {
		AlertDialog dialog = okOf(R.id.settings_coordinate_format_sweref99);
		// The SWEREF 99 format is stored as 4 as soon as the option is clicked, before the dialog
		// is confirmed.
		assertEquals(4, settings.coordinateFormat);
		assertTrue(((CompoundButton) dialog.findViewById(R.id.settings_sweref99_tm)).isChecked());
		// A plain performClick is enough; the press() on the OK button idles the looper for both.
		dialog.findViewById(R.id.settings_sweref99_18_00).performClick();
		press(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		// The 18 00 projection is stored as 5.
		assertEquals(5, settings.sweref99Projection);
		// The label names the chosen projection and a sample position in it, with an em space
		// between northing and easting.
		assertEquals("SWEREF 99 18 00\nN 6579719.650\u2003E 153712.327",
				view(R.id.settings_coordinate_format_sweref99).getText().toString());
		restart();
		assertEquals(4, controller.get().settings.coordinateFormat);
		assertEquals(5, controller.get().settings.sweref99Projection);
		assertTrue(checked(R.id.settings_coordinate_format_sweref99));
	}

	@Test
	public void anEditedLogIntervalIsRelabelledLoggedAndKept() {
		// The option at index 1 is checked at start, so editing it also changes the active
		// interval.
		assertTrue(checked(R.id.settings_log_interval_option_1));
		AlertDialog dialog = okOf(R.id.settings_log_intervals_edit);
		// The second option starts at 5 seconds; its hour and minute fields are filled below while
		// the seconds stay 5.
		assertEquals("5", ((EditText) dialog.findViewById(R.id.log_interval_2_sec)).getText().toString());
		for (int id : new int[] { R.id.log_interval_1_hour, R.id.log_interval_1_min, R.id.log_interval_1_sec })
			((EditText) dialog.findViewById(id)).setText("");
		((EditText) dialog.findViewById(R.id.log_interval_2_hour)).setText("1");
		((EditText) dialog.findViewById(R.id.log_interval_2_min)).setText("30");
		press(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		// An interval whose fields are all empty is stored as 1 second, not 0.
		assertEquals(1, settings.logIntervalOptions[0]);
		// 1 h 30 min 5 s = 3600 + 1800 + 5 = 5405 seconds.
		assertEquals(5405, settings.logIntervalOptions[1]);
		assertEquals(5405, settings.logInterval);
		// The checked radio button is relabelled from the new seconds, with all three parts
		// nonzero.
		assertEquals("1 h 30 min 5 s", view(R.id.settings_log_interval_option_1).getText().toString());
		restart();
		assertEquals(5405, controller.get().settings.logInterval);
		assertTrue(checked(R.id.settings_log_interval_option_1));
	}

	@Test
	public void theSpeedVectorLengthIsEnteredInTheChosenUnitAndKept() {
		// Time mode stores 1 and distance mode 2; the first test shows off as 0.
		click(R.id.settings_speed_vector_time);
		assertEquals(1, settings.speedVector);
		type(R.id.settings_speed_vector_length_time_edit, "25");
		click(R.id.settings_speed_vector_distance);
		assertEquals(2, settings.speedVector);
		type(R.id.settings_speed_vector_length_distance_edit, "250");
		// Distance lengths are stored in metres, and with the starting unit the field is in metres
		// too.
		assertEquals(250, settings.showSpeedVectorLengthDistance, 1e-9);
		// Yards, both for the yard and the mile unit
		click(R.id.settings_unit_imperial_yard);
		// Switching to yards rewrites the field from the stored metres, 250 / 0.9144 = 273.4 shown
		// as 273, while the stored 250 m stays.
		assertEquals("273", view(R.id.settings_speed_vector_length_distance_edit).getText().toString());
		assertEquals(250, settings.showSpeedVectorLengthDistance, 1e-9);
		type(R.id.settings_speed_vector_length_distance_edit, "1094");
		// 1094 yd × 0.9144 = 1000.35 m.
		assertEquals(1000.35, settings.showSpeedVectorLengthDistance, 0.01);
		click(R.id.settings_unit_nautical);
		// 1000.35 / 1852 = 0.540 NM, shown with three decimals.
		assertEquals("0.540", view(R.id.settings_speed_vector_length_distance_edit).getText().toString());
		type(R.id.settings_speed_vector_length_distance_edit, "1,5");
		// A comma is read as the decimal separator: 1.5 NM × 1852 = 2778 m.
		assertEquals(2778, settings.showSpeedVectorLengthDistance, 1e-9);
		click(R.id.settings_unit_imperial_mile);
		// The mile unit still edits in yards: 2778 / 0.9144 = 3038.1 shown as 3038, labelled yd.
		assertEquals("3038", view(R.id.settings_speed_vector_length_distance_edit).getText().toString());
		assertEquals("yd", view(R.id.settings_speed_vector_length_distance_unit).getText().toString());
		click(R.id.settings_unit_metric);
		assertEquals("2778", view(R.id.settings_speed_vector_length_distance_edit).getText().toString());
		// Empty, unreadable and zero entries leave the lengths as they were
		for (String entry : new String[] { "", "12a", "0" }) {
			type(R.id.settings_speed_vector_length_distance_edit, entry);
			type(R.id.settings_speed_vector_length_time_edit, entry);
		}
		assertEquals(2778, settings.showSpeedVectorLengthDistance, 1e-9);
		assertEquals(25, settings.showSpeedVectorLengthTime);
		restart();
		assertEquals(2778, controller.get().settings.showSpeedVectorLengthDistance, 1e-9);
		assertEquals(25, controller.get().settings.showSpeedVectorLengthTime);
		// After the restart the fields are refilled from the stored lengths, in the metric unit
		// chosen last.
		assertEquals("2778", view(R.id.settings_speed_vector_length_distance_edit).getText().toString());
		assertEquals("25", view(R.id.settings_speed_vector_length_time_edit).getText().toString());
		assertTrue(checked(R.id.settings_speed_vector_distance));
	}
}
