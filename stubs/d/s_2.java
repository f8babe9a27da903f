// Stand-in for AndroidX AppCompatDelegate.setDefaultNightMode (d.s_2.m): 1 no, 2 yes, -1 as the
// system. d.n applies the mode as its UI mode; a change recreates the latest d.n activity.
package d;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class s_2 {

	public static int mode = -1;

	public static WeakReference<Activity> current;

	public static void m(int newMode) {
		if (newMode == mode)
			return;
		mode = newMode;
		Activity activity = (current == null ? null : current.get());
		if (activity != null)
			activity.recreate();
	}
}
