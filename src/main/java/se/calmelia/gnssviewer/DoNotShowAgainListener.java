package se.calmelia.gnssviewer;

import android.content.DialogInterface;

/**
 * The news dialog's "do not show again" button: the news of this version is not shown again.
 */
public class DoNotShowAgainListener implements DialogInterface.OnClickListener {

	public final MainActivity activity;
	public final int versionCode;

	public DoNotShowAgainListener(final MainActivity activity, final int versionCode) {
		this.activity = activity;
		this.versionCode = versionCode;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		activity.settings.newFeaturesVersionCode = versionCode;
	}
}
