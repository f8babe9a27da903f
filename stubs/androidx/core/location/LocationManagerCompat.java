// Stand-in for AndroidX LocationManagerCompat.registerGnssStatusCallback, handed to the framework.
package androidx.core.location;

import android.location.GnssStatus;
import android.location.LocationManager;
import android.os.Handler;

public final class LocationManagerCompat {

	/**
	 * Takes the framework callback, while AndroidX's method takes a GnssStatusCompat.Callback.
	 */
	public static boolean registerGnssStatusCallback(LocationManager locationManager, GnssStatus.Callback callback, Handler handler) {
		return locationManager.registerGnssStatusCallback(callback, handler);
	}
}
