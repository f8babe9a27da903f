package se.calmelia.gnssviewer;

import android.location.Location;

import java.io.Serializable;

/**
 * A position of the version 1 log (waypoints.dat, and the points of tracks.dat).
 */
public class Waypoint implements Serializable {

	private static final long serialVersionUID = 6392150864217803351L;

	public double latEstimated;
	public double lngEstimated;
	public double latAccuracy;
	public double lngAccuracy;

	public Waypoint() {
	}

	public Waypoint(final Location loc) {
		latEstimated = loc.getLatitude();
		lngEstimated = loc.getLongitude();
		latAccuracy = loc.getAccuracy();
		lngAccuracy = loc.getAccuracy();
	}
}
