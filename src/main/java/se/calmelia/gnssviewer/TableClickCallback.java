package se.calmelia.gnssviewer;

/**
 * Told which option of one of SettingsFragment's radio button tables was clicked: code 0 the GNSS
 * time table (tag 0 off, 1 UTC, 2 local short, 3 local long), code 1 the log interval table (tag
 * = index of the option in logIntervalOptions).
 */
public class TableClickCallback implements RadioClickCallback
{
	public final SettingsFragment fragment;
	public final int code;
	
	public TableClickCallback(SettingsFragment fragment, int code)
	{
		this.fragment = fragment;
		this.code = code;
	}
	
	@Override
	public void onRadioClicked(int tag)
	{
		MapSettings settings = fragment.settings;
		if (code == 0)
			settings.gnssTime = tag;
		else
			settings.logInterval = settings.logIntervalOptions[tag];
	}
}
