// Stand-in for Navigation's ActionBarOnDestinationChangedListener (x0.a_2): the activity's
// title follows the destination's label (all destinations here are top level: no Up button).
package x0;

import android.app.Activity;

import u0.t_2;

public final class a_2 implements t_2.Listener {

	private final Activity activity;

	public a_2(Activity activity, b_2 configuration) {
		this.activity = activity;
	}

	@Override
	public void onDestinationChanged(t_2 controller, int destinationId, CharSequence label) {
		if (label != null)
			activity.setTitle(label);
	}
}
