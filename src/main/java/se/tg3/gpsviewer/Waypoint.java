/*
 * Holds a named map point with an optional elevation, built from stored waypoint records; the
 * track loader keeps it for display and the GPX exporter writes it as a wpt element.
 */
package se.tg3.gpsviewer;

import com.google.android.gms.maps.model.LatLng;

class Waypoint {
    private LatLng position;

    private double elevation;
    private boolean hasElevation;
    /**
     * Stored unescaped; the exporter escapes name and description when writing them as element
     * text.
     */
    private String name;
    private String description;

    Waypoint(double lat, double lng, double elevation, String name, String description) {
        position = new LatLng(lat, lng);
        this.elevation = elevation;
        hasElevation = true;
        this.name = name;
        this.description = description;
    }

    /**
     * Elevation stays 0 here; hasElevation false makes the exporter skip the ele element.
     */
    Waypoint(double lat, double lng, String name, String description) {
        position = new LatLng(lat, lng);
        hasElevation = false;
        this.name = name;
        this.description = description;
    }

    LatLng getPosition() {
	return position;
    }

    boolean hasElevation() {
        return hasElevation;
    }

    double getElevation() {
        return elevation;
    }

    String getName() {
        return name;
    }

    String getDescription() {
        return description;
    }
}
