package se.calmelia.gnssviewer;

import android.location.GnssStatus;
import android.location.Location;

/**
 * Told what GnssService learns: each fix, the number of satellites used, the satellites
 * themselves, the receiver's events and the service's errors.
 */
public interface FixListener {

	/**
	 * distance is the distance in metres added by this fix and logged is true when the fix was
	 * logged as a track point; the service itself passes 0.0 and false.
	 */
	void onFix(Location loc, double distance, boolean logged);

	void onGnssStatus(int numSatellites);

	/**
	 * 0 no LocationManager, 1 no permission, 2 GPS disabled, 3 SecurityException, 4
	 * IllegalArgumentException.
	 */
	void onServiceStatus(int status);

	void onSatellites(GnssStatus status);

	/**
	 * 0 started, 1 stopped, 2 first fix.
	 */
	void onGnssEvent(int event);
}
