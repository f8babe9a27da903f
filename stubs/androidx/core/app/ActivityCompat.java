// Stand-in for AndroidX ActivityCompat.requireViewById (androidx.core.app.ActivityCompat).
package androidx.core.app;

import android.app.Activity;
import android.view.View;

import androidx.core.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

	protected ActivityCompat() {
	}

	public static <T extends View> T requireViewById(Activity activity, int id) {
		// Calls the framework method, which exists only from API 28; AndroidX falls back to
		// findViewById with its own null check below that.
		return activity.requireViewById(id);
	}
}
