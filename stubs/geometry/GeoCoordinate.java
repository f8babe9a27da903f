// Stand-in for osmdroid's GeoPoint (org.osmdroid.util.GeoPoint): a latitude/longitude
// (and altitude) value in degrees and metres.
package geometry;

public final class GeoCoordinate {
    public final double latitude;
    public final double longitude;
    public final double altitude;

    public GeoCoordinate(double latitude, double longitude) {
        this(latitude, longitude, 0.0);
    }

    public GeoCoordinate(double latitude, double longitude, double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }
}
