/*
 * Edits the preferences that MainActivity.loadSettings reads: position format, units, speed or
 * pace, UTC time, the satellite table and the log interval (0 = off, else every N-th fix). Each
 * choice in the layout carries its stored value as its tag. The values are saved in onPause, so
 * MainActivity's onResume finds them.
 */
package se.tg3.gpsviewer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

public class SettingsActivity extends Activity
{
	private SharedPreferences settings;
	
	private RadioGroup latLongFormatGroup;
	
	private RadioGroup unitsGroup;
	
	private RadioGroup speedOrPaceGroup;
	
	private CheckBox showTimeUtcBox;
	
	private CheckBox showGnssStatusBox;
	
	private RadioButtonTableLayout logIntervalTable;
	
	/**
	 * Value of the checked button, or the stored value while no button is checked.
	 */
	private int checkedValue(int checkedId, int storedValue)
	{
		return checkedId == View.NO_ID ? storedValue : Integer.parseInt((String)findViewById(checkedId).getTag());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		
		latLongFormatGroup = findViewById(R.id.tg3_settings_lat_long_format);
		unitsGroup = findViewById(R.id.tg3_settings_units);
		speedOrPaceGroup = findViewById(R.id.tg3_settings_speed_or_pace);
		showTimeUtcBox = findViewById(R.id.tg3_settings_show_time_utc);
		showGnssStatusBox = findViewById(R.id.tg3_settings_show_gnss_status);
		logIntervalTable = findViewById(R.id.tg3_settings_log_interval);
		
		// Show the stored values, with the defaults MainActivity applies.
		settings = getSharedPreferences("se.tg3.gpsviewer.settings.v5", Context.MODE_PRIVATE);
		latLongFormatGroup.check(latLongFormatGroup.findViewWithTag(String.valueOf(settings.getInt("latLongFormat", 0))).getId());
		unitsGroup.check(unitsGroup.findViewWithTag(String.valueOf(settings.getInt("unitsOfMeasurement", 0))).getId());
		speedOrPaceGroup.check(settings.getBoolean("showSpeed", true) ? R.id.tg3_settings_speed : R.id.tg3_settings_pace);
		showTimeUtcBox.setChecked(settings.getBoolean("showTimeUtc", false));
		showGnssStatusBox.setChecked(settings.getBoolean("showGnssStatus", false));
		View logIntervalButton = logIntervalTable.findViewWithTag(String.valueOf(settings.getInt("logInterval", 0)));
		if ( logIntervalButton != null )
		{
			logIntervalTable.setChecked(logIntervalButton);
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		settings.edit()
				.putInt("latLongFormat", checkedValue(latLongFormatGroup.getCheckedRadioButtonId(), settings.getInt("latLongFormat", 0)))
				.putInt("unitsOfMeasurement", checkedValue(unitsGroup.getCheckedRadioButtonId(), settings.getInt("unitsOfMeasurement", 0)))
				.putBoolean("showSpeed", speedOrPaceGroup.getCheckedRadioButtonId() == R.id.tg3_settings_speed)
				.putBoolean("showTimeUtc", showTimeUtcBox.isChecked())
				.putBoolean("showGnssStatus", showGnssStatusBox.isChecked())
				.putInt("logInterval", checkedValue(logIntervalTable.getCheckedRadioButtonId(), settings.getInt("logInterval", 0)))
				.apply();
	}
}
