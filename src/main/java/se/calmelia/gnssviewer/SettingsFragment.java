package se.calmelia.gnssviewer;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;

import java.util.Locale;

import projection.Sweref99Converter;
import geo.Sweref99Bounds;
import se.tg3.gpsviewer.R;

/**
 * Shows the app settings and lets the user change them.
 */
public class SettingsFragment extends Fragment
{
	/** Context this fragment is attached to */
	public Context context;
	
	/** Main view of this fragment */
	public View	rootView;
	
	/** Shared settings instance */
	public MapSettings settings;
	
	/** Settings radio button groups and checkboxes */
	public RadioButton	themeLight;
	public RadioButton	themeDark;
	public RadioButton	themeSystem;
	public RadioButton	coordinateDecimal;
	public RadioButton	coordinateDegMin;
	public RadioButton	coordinateDegMinSec;
	public RadioButton	coordinateUtm;
	public RadioButton	coordinateSweref99;
	public RadioButton	unitMetric;
	public RadioButton	unitImperialMile;
	public RadioButton	unitImperialYard;
	public RadioButton	unitNautical;
	public RadioButton	exportGpx;
	public RadioButton	exportCsv;
	public RadioButton	showSpeed;
	public RadioButton	showPace;
	public RadioButton gnssTimeOff;
	public RadioButton gnssTimeUtc;
	public RadioButton gnssTimeLocalShort;
	public RadioButton gnssTimeLocalLong;
	public RadioButton speedVectorOff;
	public RadioButton	speedVectorTime;
	public RadioButton	speedVectorDistance;
	public CheckBox	accuracyCheckBox;
	public CheckBox	simulatorCheckBox;
	
	/** Text fields for settings displayed dynamically */
	public TextView speedVectorLengthLabel;
	public EditText speedVectorTimeEdit;
	public TextView speedVectorTimeUnit;
	public EditText speedVectorDistanceEdit;
	public TextView speedVectorDistanceUnit;
	
	/** Manually arranged radio button groups */
	public RadioButtonTableLayout gnssTimeGroup;
	public RadioButtonTableLayout logIntervalsGroup;
	
	/** Resource IDs for the log interval option buttons */
	public final int[] logIntervalOptionIds = new int[]{
		R.id.settings_log_interval_option_0,
		R.id.settings_log_interval_option_1,
		R.id.settings_log_interval_option_2,
		R.id.settings_log_interval_option_3,
		R.id.settings_log_interval_option_4,
		R.id.settings_log_interval_option_5};
	
	/** Six radio button settings for log intervals */
	public final RadioButton[] logIntervalButtons = new RadioButton[6];
	
	/** Resource IDs of the SWEREF 99 projection options */
	public final int[] sweref99ProjectionIds = new int[]{
		R.id.settings_sweref99_tm,
		R.id.settings_sweref99_12_00,
		R.id.settings_sweref99_13_30,
		R.id.settings_sweref99_15_00,
		R.id.settings_sweref99_16_30,
		R.id.settings_sweref99_18_00,
		R.id.settings_sweref99_14_15,
		R.id.settings_sweref99_15_45,
		R.id.settings_sweref99_17_15,
		R.id.settings_sweref99_18_45,
		R.id.settings_sweref99_20_15,
		R.id.settings_sweref99_21_45,
		R.id.settings_sweref99_23_15
	};
	
	/** Resource IDs for the hour, minute and second fields of each of the six log intervals */
	public final int[][] logIntervalUnitIds = new int[][]{
		{R.id.log_interval_1_hour, R.id.log_interval_1_min, R.id.log_interval_1_sec},
		{R.id.log_interval_2_hour, R.id.log_interval_2_min, R.id.log_interval_2_sec},
		{R.id.log_interval_3_hour, R.id.log_interval_3_min, R.id.log_interval_3_sec},
		{R.id.log_interval_4_hour, R.id.log_interval_4_min, R.id.log_interval_4_sec},
		{R.id.log_interval_5_hour, R.id.log_interval_5_min, R.id.log_interval_5_sec},
		{R.id.log_interval_6_hour, R.id.log_interval_6_min, R.id.log_interval_6_sec}};
	
	/** Watchers for the speed vector time and distance fields */
	public final VectorLengthWatcher timeTextWatcher = new VectorLengthWatcher(this, 0);
	/**
	 * The second argument tells the shared watcher class which field it serves: 0 for time, 1 for
	 * distance.
	 */
	public final VectorLengthWatcher distanceTextWatcher = new VectorLengthWatcher(this, 1);
	
	/** Resource strings for distance unit labels, indexed by unit setting */
	public static final int[] unitLabels = {
		R.string.meter_abbreviated,
		R.string.yard_abbreviated,
		R.string.nautical_mile_abbreviated,
		R.string.yard_abbreviated,
	};
	
	/** Input types of the speed vector distance field, indexed by unit setting */
	public static final int[] inputTypes = {
			InputType.TYPE_CLASS_NUMBER,
			InputType.TYPE_CLASS_NUMBER,
			InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL,
			InputType.TYPE_CLASS_NUMBER
	};
	
	/** Set while the distance field is changed programmatically */
	public boolean suppressTextWatcher;
	
	/**
	 * Called when this fragment is attached; keeps the context.
	 *
	 * @param context  context this fragment is attached to
	 */
	@Override
	public final void onAttach (Context context)
	{
		// The superclass call comes first so the attach work it does is finished before the
		// context is kept.
		super.onAttach(context);
		this.context = context;
	}
	
	/**
	 * Inflates the settings layout, shows the current settings in it and attaches listeners.
	 *
	 * @param inflater  LayoutInflater object can inflate views in the fragment
	 * @param container parent view of the inflated layout
	 * @return the inflated settings view
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflate the container layout and read current preferences
		rootView = inflater.inflate(R.layout.fragment_settings, container, false);
		settings = MapSettings.getInstance();
		
		// Theme appearance settings
		themeLight = rootView.findViewById(R.id.settings_theme_light);
		themeDark = rootView.findViewById(R.id.settings_theme_dark);
		themeSystem = rootView.findViewById(R.id.settings_theme_system);
		
		// Coordinate format buttons
		coordinateDecimal = rootView.findViewById(R.id.settings_coordinate_format_lat_lng_decimal);
		coordinateDegMin = rootView.findViewById(R.id.settings_coordinate_format_lat_lng_deg_min);
		coordinateDegMinSec = rootView.findViewById(R.id.settings_coordinate_format_lat_lng_deg_min_sec);
		coordinateUtm = rootView.findViewById(R.id.settings_coordinate_format_utm);
		coordinateSweref99 = rootView.findViewById(R.id.settings_coordinate_format_sweref99);
		
		// Position horizontal accuracy option
		accuracyCheckBox = rootView.findViewById(R.id.settings_estimated_horizontal_position_accuracy);
		((TextView) rootView.findViewById(R.id.settings_speed_pace_heading)).setText(getString(R.string.speed)+"/"
				+getString(R.string.pace).toLowerCase());
		showSpeed = rootView.findViewById(R.id.settings_show_speed);
		showPace = rootView.findViewById(R.id.settings_show_pace);
		
		// GNSS time display option
		gnssTimeGroup = rootView.findViewById(R.id.settings_gnss_time);
		gnssTimeOff = rootView.findViewById(R.id.settings_gnss_time_off);
		gnssTimeUtc = rootView.findViewById(R.id.settings_gnss_time_utc);
		gnssTimeLocalShort = rootView.findViewById(R.id.settings_gnss_time_local_short);
		gnssTimeLocalLong = rootView.findViewById(R.id.settings_gnss_time_local_long);
		
		// Speed vector buttons and text fields
		speedVectorOff = rootView.findViewById(R.id.settings_speed_vector_off);
		speedVectorTime = rootView.findViewById(R.id.settings_speed_vector_time);
		speedVectorDistance = rootView.findViewById(R.id.settings_speed_vector_distance);
		speedVectorLengthLabel = rootView.findViewById(R.id.settings_speed_vector_length);
		speedVectorTimeEdit = rootView.findViewById(R.id.settings_speed_vector_length_time_edit);
		speedVectorTimeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		speedVectorTimeUnit = rootView.findViewById(R.id.settings_speed_vector_length_time_unit);
		speedVectorDistanceEdit = rootView.findViewById(R.id.settings_speed_vector_length_distance_edit);
		speedVectorDistanceUnit = rootView.findViewById(R.id.settings_speed_vector_length_distance_unit);
		
		// Unit of measurement buttons
		unitMetric = rootView.findViewById(R.id.settings_unit_metric);
		unitMetric.setText(formatLabel(R.string.kilometer, R.string.kilometer_abbreviated));
		unitImperialMile = rootView.findViewById(R.id.settings_unit_imperial_mile);
		unitImperialMile.setText(formatLabel(R.string.mile, R.string.mile_abbreviated));
		unitImperialYard = rootView.findViewById(R.id.settings_unit_imperial_yard);
		unitImperialYard.setText(formatLabel(R.string.yard, R.string.yard_abbreviated));
		unitNautical = rootView.findViewById(R.id.settings_unit_nautical);
		unitNautical.setText(formatLabel(R.string.nautical_mile, R.string.nautical_mile_abbreviated));
		
		// Log interval preferences fields and export format buttons
		logIntervalsGroup = rootView.findViewById(R.id.settings_log_intervals);
		exportGpx = rootView.findViewById(R.id.settings_export_format_gpx);
		exportCsv = rootView.findViewById(R.id.settings_export_format_csv);
		
		// GNSS simulator option
		simulatorCheckBox = rootView.findViewById(R.id.settings_gnss_simulator_cb);
		
		// Check theme appearance radio button
		if (settings.theme == 1)
			themeLight.setChecked(true);
		else if (settings.theme == 2)
			themeDark.setChecked(true);
		else
			themeSystem.setChecked(true);
		
		// Set coordinate strings in multiple formats
		String NORTH = getString(R.string.north_abbreviated);
		String EAST = getString(R.string.east_abbreviated);
		String SOUTH = getString(R.string.south_abbreviated);
		String WEST = getString(R.string.west_abbreviated);
		String latDec = TextFormatter.formatLatitude(settings.latitude, 0, NORTH, SOUTH);
		String lngDec = TextFormatter.formatLongitude(settings.longitude, 0, EAST, WEST);
		coordinateDecimal.setText(String.format(Locale.US, "%s\u2003%s", latDec, lngDec));
		String latDegMin = TextFormatter.formatLatitude(settings.latitude, 1, NORTH, SOUTH);
		String lngDegMin = TextFormatter.formatLongitude(settings.longitude, 1, EAST, WEST);
		coordinateDegMin.setText(String.format(Locale.US, "%s\u2003%s", latDegMin, lngDegMin));
		String latDegMinSec = TextFormatter.formatLatitude(settings.latitude, 2, NORTH, SOUTH);
		String lngDegMinSec = TextFormatter.formatLongitude(settings.longitude, 2, EAST, WEST);
		coordinateDegMinSec.setText(String.format(Locale.US, "%s\u2003%s",
				latDegMinSec, lngDegMinSec));
		// UtmConverter may return null, and then a fixed row of asterisks stands in for the zone
		// and coordinates.
		Triple utm = UtmConverter.convert(settings.latitude, settings.longitude);
		String utmString;
		if (utm != null)
			utmString = String.format(Locale.US, "UTM\n%s %s %s",
					utm.first, utm.second, utm.third);
		else
			utmString = "UTM ******* ******* ***";
		coordinateUtm.setText(utmString);
		
		// Update visibility of SWEREF 99 option
		updateSweref99Text();
		
		// Check coordinate format radio button
		int coordinate = settings.coordinateFormat;
		if (coordinate == 1)
			coordinateDegMin.setChecked(true);
		else if (coordinate == 2)
			coordinateDegMinSec.setChecked(true);
		else if (coordinate == 3)
			coordinateUtm.setChecked(true);
		else if (coordinate == 4)
			coordinateSweref99.setChecked(true);
		else
			coordinateDecimal.setChecked(true);
		
		// Check buttons according to settings
		accuracyCheckBox.setText(String.format("%s (68 %%)", getString(R.string.position_accuracy)));
		accuracyCheckBox.setChecked(settings.showEstimatedPositionAccuracy);
		if (settings.showSpeed)
			showSpeed.setChecked(true);
		else
			showPace.setChecked(true);
		gnssTimeLocalShort.setText(TextFormatter.formatLocalTime(true));
		gnssTimeLocalLong.setText(TextFormatter.formatLocalTime(false));
		// This local lookup shadows the gnssTimeGroup field with the same view; the field,
		// assigned earlier, is the one that receives the click callback below.
		RadioButtonTableLayout gnssTimeGroup = rootView.findViewById(R.id.settings_gnss_time);
		if (settings.gnssTime == 0)
			gnssTimeGroup.setChecked(gnssTimeOff);
		else if (settings.gnssTime == 1)
			gnssTimeGroup.setChecked(gnssTimeUtc);
		else if (settings.gnssTime == 2)
			gnssTimeGroup.setChecked(gnssTimeLocalShort);
		else
			gnssTimeGroup.setChecked(gnssTimeLocalLong);
		speedVectorTimeEdit.setText(String.valueOf(settings.showSpeedVectorLengthTime));
		speedVectorTimeEdit.addTextChangedListener(timeTextWatcher);
		// The distance field is filled before its watcher is attached, and the time field likewise
		// gets its text before its watcher, so the initial values never reach the watchers.
		updateDistanceField();
		speedVectorDistanceEdit.addTextChangedListener(distanceTextWatcher);
		// Speed vector 0 is off and 1 is time; every other value is treated as distance, which
		// matches updateSpeedVectorVisibility.
		if (settings.speedVector == 0)
			speedVectorOff.setChecked(true);
		else if (settings.speedVector == 1)
			speedVectorTime.setChecked(true);
		else
			speedVectorDistance.setChecked(true);
		updateSpeedVectorVisibility(settings.speedVector);
		// Unit 3 is yards and 2 is nautical; the order of checks differs from the unit numbering,
		// and unknown values fall back to metric.
		if (settings.unit == 1)
			unitImperialMile.setChecked(true);
		else if (settings.unit == 3)
			unitImperialYard.setChecked(true);
		else if (settings.unit == 2)
			unitNautical.setChecked(true);
		else
			unitMetric.setChecked(true);
		
		// Show log interval buttons and check the selected one; if none matches, check the second
		boolean logIntervalFound = false;
		for (int option = 0; option < 6; option++)
		{
			RadioButton button = rootView.findViewById(logIntervalOptionIds[option]);
			logIntervalButtons[option] = button;
			int seconds = settings.logIntervalOptions[option];
			button.setText(TextFormatter.formatInterval(context, seconds));
			if (settings.logIntervalOptions[option] == settings.logInterval)
			{
				logIntervalsGroup.setChecked(button);
				logIntervalFound = true;
			}
		}
		if (!logIntervalFound)
			logIntervalsGroup.setChecked(logIntervalButtons[1]);
		if (settings.exportFormat == 0)
			exportGpx.setChecked(true);
		else
			exportCsv.setChecked(true);
		
		// Check simulator button state
		simulatorCheckBox.setChecked(settings.useSimulatedSpeedCourse);
		
		// Attach listeners
		themeLight.setOnClickListener (new SettingsClickListener(this, 0));
		themeDark.setOnClickListener (new SettingsClickListener(this, 9));
		themeSystem.setOnClickListener (new SettingsClickListener(this, 14));
		coordinateDecimal.setOnClickListener (new SettingsClickListener(this, 15));
		coordinateDegMin.setOnClickListener (new SettingsClickListener(this, 16));
		coordinateDegMinSec.setOnClickListener (new SettingsClickListener(this, 17));
		coordinateUtm.setOnClickListener (new SettingsClickListener(this, 18));
		coordinateSweref99.setOnClickListener (new SettingsClickListener(this, 19));
		accuracyCheckBox.setOnClickListener (new SettingsClickListener(this, 20));
		showSpeed.setOnClickListener (new SettingsClickListener(this, 21));
		showPace.setOnClickListener (new SettingsClickListener(this, 1));
		this.gnssTimeGroup.setOnClickCallback(new TableClickCallback(this, 0));
		speedVectorOff.setOnClickListener (new SettingsClickListener(this, 2));
		speedVectorTime.setOnClickListener (new SettingsClickListener(this, 3));
		speedVectorDistance.setOnClickListener (new SettingsClickListener(this, 4));
		unitMetric.setOnClickListener (new SettingsClickListener(this, 5));
		unitImperialMile.setOnClickListener (new SettingsClickListener(this, 6));
		unitImperialYard.setOnClickListener (new SettingsClickListener(this, 7));
		unitNautical.setOnClickListener (new SettingsClickListener(this, 8));
		logIntervalsGroup.setOnClickCallback(new TableClickCallback(this, 1));
		rootView.findViewById(R.id.settings_log_intervals_edit).setOnClickListener (new SettingsClickListener(this, 10));
		exportGpx.setOnClickListener (new SettingsClickListener(this, 11));
		exportCsv.setOnClickListener (new SettingsClickListener(this, 12));
		simulatorCheckBox.setOnClickListener (new SettingsClickListener(this, 13));
		
		return rootView;
	}
	
	/**
	 * Shows the speed vector distance in the current unit, and sets the matching input type and
	 * unit label of the distance field.
	 */
	public final void updateDistanceField()
	{
		String distanceText;
		if (settings.unit == 1 || settings.unit == 3)
		{
			// Miles and yards: distance shown in whole yards
			int distanceRounded = (int) Math.round(settings.showSpeedVectorLengthDistance*1.093613298);
			distanceText = String.format(Locale.getDefault(),
					"%d", distanceRounded);
		}
		else if (settings.unit == 2)
		{
			// Here the stored distance is scaled by distanceFactor and shown with three decimals, so
			// 1852 with a factor near 0.00054 shows as about 1.000.
			double distanceMiles = settings.showSpeedVectorLengthDistance*settings.distanceFactor;
			distanceText = String.format(Locale.getDefault(),
					"%.3f", distanceMiles);
		}
		else
		{
			// The remaining units show the stored distance rounded to a whole number, so 12.6
			// shows as 13.
			int distanceRounded = (int) Math.round(settings.showSpeedVectorLengthDistance);
			distanceText = String.format(Locale.getDefault(),
					"%d", distanceRounded);
		}
		// The flag is raised only around this programmatic setText so the distance watcher can
		// tell it apart from user typing; without it, showing the stored value would be read back
		// as an edit.
		suppressTextWatcher = true;
		speedVectorDistanceEdit.setText(distanceText);
		suppressTextWatcher = false;
		// inputTypes and unitLabels are indexed by the unit setting, so unit must stay within 0 to
		// 3; index 2 alone allows a decimal point because that value is shown with three decimals.
		speedVectorDistanceEdit.setInputType(inputTypes[settings.unit]);
		speedVectorDistanceUnit.setText(unitLabels[settings.unit]);
	}
	
	/**
	 * Update SWEREF 99 coordinate text and visibility according to current location.
	 */
	public final void updateSweref99Text()
	{
		int visibility;
		// The SWEREF 99 option is shown only inside Sweref99Bounds; outside them it is hidden with
		// GONE so it takes no space, and its text is not refreshed.
		if (Sweref99Bounds.contains(settings.latitude, settings.longitude))
		{
			double[] sweref99 = Sweref99Converter.toGrid(settings.latitude, settings.longitude,
					settings.sweref99Projection);
			// sweref99Projection indexes the projection names array, so it must stay within that
			// array's length.
			String projection = getResources().getStringArray(R.array.sweref99_projections)[
					settings.sweref99Projection];
			String sweref99Text = String.format(Locale.getDefault(), "%s %s\n%s %.3f\u2003%s %.3f",
					getString(R.string.sweref99), projection, getString(R.string.north_abbreviated), sweref99[0],
					getString(R.string.east_abbreviated), sweref99[1]);
			coordinateSweref99.setText(sweref99Text);
			visibility = View.VISIBLE;
		}
		else
		{
			visibility = View.GONE;
		}
		coordinateSweref99.setVisibility(visibility);
	}
	
	/**
	 * Stores a new theme setting if it differs from the current one, marks that logging stops with
	 * the restart if it is on, and passes nightMode on to AppCompatDelegate.setDefaultNightMode.
	 *
	 * @param newTheme  new theme setting
	 * @param nightMode value passed on to the night mode
	 */
	public final void applyThemeSetting(int newTheme, int nightMode)
	{
		// Nothing is stored, flagged or notified when the theme is unchanged, so clicking the
		// already selected option has no effect.
		if (settings.theme != newTheme)
		{
			settings.theme = newTheme;
			// The restart turns logging off, which is told after it only when logging was on;
			// otherwise the new theme is just stored.
			if (settings.logIsEnabled) {
				settings.logDisabledDueToChangeOfTheme = true;
			}
			AppCompatDelegate.setDefaultNightMode(nightMode);
		}
	}
	
	/**
	 * Shows the speed vector length label and the time or distance fields according to the
	 * speed vector setting.
	 */
	public final void updateSpeedVectorVisibility(int speedVector)
	{
		int speedVectorVisibility;
		int speedVectorTimeVisibility;
		int distanceVisibility;
		if (speedVector == 0)
		{
			speedVectorVisibility = View.GONE;
			speedVectorTimeVisibility = View.GONE;
			distanceVisibility = View.GONE;
		}
		else if (speedVector == 1)
		{
			speedVectorVisibility = View.VISIBLE;
			speedVectorTimeVisibility = View.VISIBLE;
			distanceVisibility = View.GONE;
		}
		else
		{
			speedVectorVisibility = View.VISIBLE;
			speedVectorTimeVisibility = View.GONE;
			distanceVisibility = View.VISIBLE;
		}
		speedVectorLengthLabel.setVisibility(speedVectorVisibility);
		speedVectorTimeEdit.setVisibility(speedVectorTimeVisibility);
		speedVectorTimeUnit.setVisibility(speedVectorTimeVisibility);
		speedVectorDistanceEdit.setVisibility(distanceVisibility);
		speedVectorDistanceUnit.setVisibility(distanceVisibility);
	}
	
	/**
	 * Capitalized unit name, followed by its abbreviation in parentheses if that differs.
	 *
	 * @param nameId  resource string ID of the unit name
	 * @param abbreviationId  resource string ID of the unit abbreviation
	 * @return label text
	 */
	public final String formatLabel(int nameId, int abbreviationId)
	{
		String label = getString(nameId);
		String abbreviation = getString(abbreviationId);
		// When the name and abbreviation are equal, the parentheses are left out to avoid
		// repeating the same text.
		if (!label.equals(abbreviation))
		{
			label = label + " (" + abbreviation + ")";
		}
		// Only the first character is upper-cased, so an empty name string would make substring
		// throw; "kilometer" with "km" becomes "Kilometer (km)".
		return label.substring(0, 1).toUpperCase() + label.substring(1);
	}
}
