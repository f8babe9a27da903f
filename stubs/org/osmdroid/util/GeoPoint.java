// Stand-in for osmdroid's GeoPoint (org.osmdroid.util.GeoPoint): a latitude/longitude
// (and altitude) value in degrees and metres.
package org.osmdroid.util;

public final class GeoPoint {
    public final double latitude;
    public final double longitude;
    public final double altitude;

    public GeoPoint(double latitude, double longitude) {
        this(latitude, longitude, 0.0);
    }

    public GeoPoint(double latitude, double longitude, double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }
}
