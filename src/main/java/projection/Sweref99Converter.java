package projection;

/**
 * SWEREF 99 grid coordinates: transverse Mercator on GRS 80. GNSS (WGS 84) latitude/longitude are
 * used as they are; the two differ by less than a metre in Sweden.
 */
public final class Sweref99Converter {

    /**
     * Central meridians in degrees, in the order of R.array.sweref99_projections: TM, then the
     * twelve local zones.
     */
    private static final double[] CENTRAL_MERIDIANS = {
            15.0, 12.0, 13.5, 15.0, 16.5, 18.0, 14.25, 15.75, 17.25, 18.75, 20.25, 21.75, 23.25
    };

    private Sweref99Converter() {
    }

    /**
     * Returns {N, E} in metres. Projection 0 is SWEREF 99 TM (scale 0.9996, false easting
     * 500 000 m); 1 to 12 are the local zones (scale 1, false easting 150 000 m).
     */
    public static double[] toGrid(double latitude, double longitude, int projection) {
        boolean tm = (projection == 0);
        return TransverseMercator.project(latitude, longitude, 6378137.0, 298.257222101,
                CENTRAL_MERIDIANS[projection], tm ? 0.9996 : 1.0, 0.0, tm ? 500000.0 : 150000.0);
    }
}
