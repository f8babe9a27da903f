package geo;

/**
 * The area where SWEREF 99 grid coordinates are shown: the area of use of SWEREF 99 TM
 * (EPSG:3006), which also serves the local zones.
 */
public final class Sweref99Bounds {

    private Sweref99Bounds() {
    }

    public static boolean contains(double latitude, double longitude) {
        return (latitude >= 54.96) && (latitude <= 69.07) && (longitude >= 10.03) && (longitude <= 24.17);
    }
}
