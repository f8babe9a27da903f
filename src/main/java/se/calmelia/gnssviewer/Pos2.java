package se.calmelia.gnssviewer;

import android.location.Location;

import java.io.Serializable;

/**
 * A logged position: latitude and longitude in degrees, their estimated accuracies in metres and
 * the fix time in UTC milliseconds (0 for points converted from the version 1 log).
 */
public class Pos2 implements Serializable {

	private static final long serialVersionUID = 3871402516993421577L;

	public double lat;
	public double lng;
	public double latAccuracy;
	public double lngAccuracy;
	public long timeUtc;

	public Pos2(final double lat, final double lng, final double latAccuracy, final double lngAccuracy) {
		this.lat = lat;
		this.lng = lng;
		this.latAccuracy = latAccuracy;
		this.lngAccuracy = lngAccuracy;
	}

	public Pos2(final Pos2 other) {
		this(other.lat, other.lng, other.latAccuracy, other.lngAccuracy);
		timeUtc = other.timeUtc;
	}

	public Pos2(final Location loc) {
		this(loc.getLatitude(), loc.getLongitude(), loc.getAccuracy(), loc.getAccuracy());
		timeUtc = loc.getTime();
	}
}
