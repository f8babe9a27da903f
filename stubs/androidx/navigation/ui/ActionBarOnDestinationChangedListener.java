// Stand-in for Navigation's ActionBarOnDestinationChangedListener: the activity's
// title follows the destination's label (all destinations here are top level: no Up button).
package androidx.navigation.ui;

import android.app.Activity;

import androidx.navigation.NavController;

public final class ActionBarOnDestinationChangedListener implements NavController.OnDestinationChangedListener {

	private final Activity activity;

	public ActionBarOnDestinationChangedListener(Activity activity, AppBarConfiguration configuration) {
		this.activity = activity;
	}

	@Override
	public void onDestinationChanged(NavController controller, int destinationId, CharSequence label) {
		if (label != null)
			activity.setTitle(label);
	}
}
