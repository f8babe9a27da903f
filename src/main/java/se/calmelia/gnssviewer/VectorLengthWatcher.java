package se.calmelia.gnssviewer;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Stores the speed vector length typed in SettingsFragment: code 0 the time field (seconds), code
 * 1 the distance field (in the chosen unit, stored in metres). An empty, unreadable or not
 * positive entry leaves the stored length as it is.
 */
public class VectorLengthWatcher implements TextWatcher
{
	public final SettingsFragment fragment;
	public final int code;
	
	public VectorLengthWatcher(SettingsFragment fragment, int code)
	{
		this.fragment = fragment;
		this.code = code;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
	
	@Override
	public void afterTextChanged(Editable s)
	{
		// The text SettingsFragment puts in the distance field itself is no edit.
		if (code == 1 && fragment.suppressTextWatcher)
			return;
		double value;
		try
		{
			// The nautical mile distance is shown with the locale's decimal separator.
			value = Double.parseDouble(s.toString().replace(',', '.'));
		}
		catch (NumberFormatException e)
		{
			return;
		}
		MapSettings settings = fragment.settings;
		if (code == 0)
		{
			if ((int) value > 0)
				settings.showSpeedVectorLengthTime = (int) value;
		}
		else if (value > 0)
		{
			// Miles and yards are both entered in yards, nautical miles in nautical miles
			if (settings.unit == 1 || settings.unit == 3)
				settings.showSpeedVectorLengthDistance = value/1.093613298;
			else if (settings.unit == 2)
				settings.showSpeedVectorLengthDistance = value/settings.distanceFactor;
			else
				settings.showSpeedVectorLengthDistance = value;
		}
	}
}
