package se.calmelia.gnssviewer;

import projection.TransverseMercator;

/**
 * UTM grid coordinates on WGS 84, with the Norway and Svalbard zone exceptions.
 */
public final class UtmConverter {

    private static final String BANDS = "CDEFGHJKLMNPQRSTUVWXX";

    private UtmConverter() {
    }

    /**
     * Returns a holder with the easting in first, the northing in second (both whole metres, truncated as grid references are) and
     * the zone number with its latitude band in third, e.g. "34V"; null outside 80°S to 84°N.
     */
    public static Triple convert(double latitude, double longitude) {
        if ((latitude < -80.0) || (latitude > 84.0))
            return null;
        int zone = (int) Math.floor((longitude + 180.0) / 6.0) + 1;
        if ((latitude >= 56.0) && (latitude < 64.0) && (longitude >= 3.0) && (longitude < 12.0))
            zone = 32;
        else if ((latitude >= 72.0) && (longitude >= 0.0) && (longitude < 42.0))
            zone = (longitude < 9.0) ? 31 : (longitude < 21.0) ? 33 : (longitude < 33.0) ? 35 : 37;
        double[] northEast = TransverseMercator.project(latitude, longitude, 6378137.0, 298.257223563,
                zone * 6 - 183, 0.9996, (latitude < 0.0) ? 10000000.0 : 0.0, 500000.0);
        String band = String.valueOf(BANDS.charAt((int) ((latitude + 80.0) / 8.0)));
        return new Triple(String.valueOf((long) northEast[1]), String.valueOf((long) northEast[0]), zone + band, 0);
    }
}
