// Stand-in for AndroidX ContextCompat: the fine-location permission check and the notification
// service, handed to the framework.
package androidx.appcompat.widget;

import android.Manifest;
import android.content.Context;

public final class t0_2 {

	public static int b(Context context) {
		return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	public static Object h(Context context) {
		return context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
