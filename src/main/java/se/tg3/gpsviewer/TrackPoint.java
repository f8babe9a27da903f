/*
 * Holds one recorded track position with its timestamp and an optional elevation, which the GPX
 * export writes as a trkpt element.
 */
package se.tg3.gpsviewer;

import com.google.android.gms.maps.model.LatLng;

class TrackPoint {
    private LatLng position;
    /**
     * Milliseconds since the epoch, since the exporter passes it to new Date when formatting the
     * time.
     */
    private long time;
    private double elevation;
    private boolean hasElevation;

    /**
     * Elevation stays 0 here, so read hasElevation before getElevation.
     */
    TrackPoint(double lat, double lng, long time) {
	position = new LatLng(lat, lng);
	this.time = time;
	hasElevation = false;
    }

    TrackPoint(double lat, double lng, long time, double elevation) {
	position = new LatLng(lat, lng);
	this.time = time;
	this.elevation = elevation;
	hasElevation = true;
    }

    LatLng getPosition() {
	return position;
    }

    long getTime() {
        return time;
    }

    boolean hasElevation() {
        return hasElevation;
    }

    double getElevation() {
        return elevation;
    }
}
