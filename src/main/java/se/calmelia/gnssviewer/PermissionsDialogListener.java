package se.calmelia.gnssviewer;

import android.content.DialogInterface;

/**
 * The permissions dialog's button: asks for the permissions the app needs.
 */
public class PermissionsDialogListener implements DialogInterface.OnClickListener {

	public final MainActivity activity;

	public PermissionsDialogListener(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		activity.requestPermissions(activity.requiredPermissions, 38563);
	}
}
