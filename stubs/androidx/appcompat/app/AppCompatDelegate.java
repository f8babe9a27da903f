// Stand-in for AndroidX AppCompatDelegate.setDefaultNightMode (androidx.appcompat.app): MODE_NIGHT_NO,
// MODE_NIGHT_YES or MODE_NIGHT_FOLLOW_SYSTEM. AppCompatActivity applies the mode as its UI mode; a
// change recreates the latest AppCompatActivity.
package androidx.appcompat.app;

import android.app.Activity;

import java.lang.ref.WeakReference;

public final class AppCompatDelegate {

	public static final int MODE_NIGHT_FOLLOW_SYSTEM = -1;
	public static final int MODE_NIGHT_NO = 1;
	public static final int MODE_NIGHT_YES = 2;

	public static int sDefaultNightMode = MODE_NIGHT_FOLLOW_SYSTEM;

	public static WeakReference<Activity> current;

	public static void setDefaultNightMode(int newMode) {
		if (newMode == sDefaultNightMode)
			return;
		sDefaultNightMode = newMode;
		Activity activity = (current == null ? null : current.get());
		if (activity != null)
			activity.recreate();
	}
}
