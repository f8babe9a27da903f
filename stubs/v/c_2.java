// Stand-in for AndroidX ActivityCompat.requireViewById (v.c_2.a).
package v;

import android.app.Activity;
import android.view.View;

public final class c_2 {

	public static View a(Activity activity, int id) {
		return activity.requireViewById(id);
	}
}
