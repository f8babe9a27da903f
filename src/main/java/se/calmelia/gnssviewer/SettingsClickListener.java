package se.calmelia.gnssviewer;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import se.tg3.gpsviewer.R;

/**
 * Click listener of the buttons in SettingsFragment; the code given by the fragment tells which
 * setting the button changes. Codes 10 (edit the log intervals) and 19 (SWEREF 99) open a dialog,
 * and the same listener takes its OK.
 */
public class SettingsClickListener implements View.OnClickListener, DialogInterface.OnClickListener
{
	/** Unit setting of the unit buttons, codes 5 to 8: metric, mile, yard, nautical */
	public static final int[] units = {0, 1, 3, 2};
	
	/** Seconds of the hour, minute and second fields of a log interval */
	public static final int[] unitSeconds = {3600, 60, 1};
	
	public final SettingsFragment fragment;
	public final int code;
	
	/** Content of the dialog opened by code 10 or 19 */
	public View dialogView;
	
	public SettingsClickListener(SettingsFragment fragment, int code)
	{
		this.fragment = fragment;
		this.code = code;
	}
	
	@Override
	public void onClick(View view)
	{
		SettingsFragment f = fragment;
		MapSettings settings = f.settings;
		switch (code)
		{
			case 0:
				f.applyThemeSetting(1, AppCompatDelegate.MODE_NIGHT_NO);
				break;
			case 9:
				f.applyThemeSetting(2, AppCompatDelegate.MODE_NIGHT_YES);
				break;
			case 14:
				f.applyThemeSetting(0, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
				break;
			case 15:
			case 16:
			case 17:
			case 18:
				settings.coordinateFormat = code - 15;
				break;
			case 19:
				settings.coordinateFormat = 4;
				// Choice of projection, the current one checked
				dialogView = LayoutInflater.from(f.context).inflate(R.layout.dialog_settings_sweref99, null);
				String[] projections = f.getResources().getStringArray(R.array.sweref99_projections);
				for (int i = 0; i < f.sweref99ProjectionIds.length; i++)
				{
					RadioButton button = dialogView.findViewById(f.sweref99ProjectionIds[i]);
					button.setText(f.getString(R.string.sweref99) + " " + projections[i]);
					button.setChecked(i == settings.sweref99Projection);
				}
				showDialog(R.string.sweref99);
				break;
			case 20:
				settings.showEstimatedPositionAccuracy = f.accuracyCheckBox.isChecked();
				break;
			case 21:
				settings.showSpeed = true;
				break;
			case 1:
				settings.showSpeed = false;
				break;
			case 2:
			case 3:
			case 4:
				settings.speedVector = code - 2;
				f.updateSpeedVectorVisibility(settings.speedVector);
				break;
			case 5:
			case 6:
			case 7:
			case 8:
				settings.applySystemOfMeasurement(f.context, units[code - 5]);
				f.updateDistanceField();
				break;
			case 10:
				// The six intervals as hours, minutes and seconds
				dialogView = LayoutInflater.from(f.context).inflate(R.layout.dialog_settings_log_intervals, null);
				for (int i = 0; i < 6; i++)
				{
					int seconds = settings.logIntervalOptions[i];
					int[] parts = {seconds/3600, seconds%3600/60, seconds%60};
					for (int j = 0; j < 3; j++)
						((EditText) dialogView.findViewById(f.logIntervalUnitIds[i][j])).setText(
								String.valueOf(parts[j]));
				}
				showDialog(R.string.settings_log_intervals_title);
				break;
			case 11:
				settings.exportFormat = 0;
				break;
			case 12:
				settings.exportFormat = 1;
				break;
			case 13:
				settings.useSimulatedSpeedCourse = f.simulatorCheckBox.isChecked();
				break;
		}
	}
	
	/**
	 * Shows dialogView in a dialog with OK, handled by this listener, and Cancel.
	 */
	public final void showDialog(int titleId)
	{
		MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(fragment.context);
		dialog.setTitle(titleId);
		AlertController.AlertParams p = dialog.P;
		p.mView = dialogView;
		p.mNegativeButtonText = p.mContext.getText(R.string.cancel);
		dialog.setPositiveButton(android.R.string.ok, this);
		dialog.create().show();
	}
	
	/**
	 * OK of the dialog: stores the checked projection (code 19) or the edited log intervals
	 * (code 10). An interval whose fields are empty, unreadable or zero is left as it was.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		SettingsFragment f = fragment;
		MapSettings settings = f.settings;
		if (code == 19)
		{
			for (int i = 0; i < f.sweref99ProjectionIds.length; i++)
			{
				if (((RadioButton) dialogView.findViewById(f.sweref99ProjectionIds[i])).isChecked())
					settings.sweref99Projection = i;
			}
			f.updateSweref99Text();
			return;
		}
		for (int i = 0; i < 6; i++)
		{
			int seconds = 0;
			try
			{
				for (int j = 0; j < 3; j++)
				{
					String text = ((EditText) dialogView.findViewById(f.logIntervalUnitIds[i][j])).getText()
							.toString();
					if (!text.isEmpty())
						seconds += Integer.parseInt(text)*unitSeconds[j];
				}
			}
			catch (NumberFormatException e)
			{
				continue;
			}
			if (seconds > 0)
			{
				settings.logIntervalOptions[i] = seconds;
				f.logIntervalButtons[i].setText(TextFormatter.formatInterval(f.context, seconds));
				// The checked option logs at its new interval from now on
				if (f.logIntervalsGroup.checkedButton == f.logIntervalButtons[i])
					settings.logInterval = seconds;
			}
		}
	}
}
