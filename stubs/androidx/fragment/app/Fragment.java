// Stand-in for AndroidX Fragment (androidx.fragment.app.Fragment): a framework fragment, whose
// callbacks the tabs override, with AndroidX's requireActivity.
package androidx.fragment.app;

import android.app.Activity;

public class Fragment extends android.app.Fragment {

	public Activity requireActivity() {
		Activity activity = getActivity();
		if (activity == null)
			throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
		return activity;
	}
}
