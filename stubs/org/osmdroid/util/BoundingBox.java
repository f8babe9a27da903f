// Stand-in for osmdroid's BoundingBox (org.osmdroid.util.BoundingBox): four edges in degrees.
package org.osmdroid.util;

public final class BoundingBox {
    public final double north;
    public final double east;
    public final double south;
    public final double west;

    public BoundingBox(double north, double east, double south, double west) {
        this.north = north;
        this.east = east;
        this.south = south;
        this.west = west;
    }
}
