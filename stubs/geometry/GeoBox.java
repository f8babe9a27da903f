// Stand-in for osmdroid's BoundingBox (org.osmdroid.util.BoundingBox): four edges in degrees.
package geometry;

public final class GeoBox {
    public final double north;
    public final double east;
    public final double south;
    public final double west;

    public GeoBox(double north, double east, double south, double west) {
        this.north = north;
        this.east = east;
        this.south = south;
        this.west = west;
    }
}
