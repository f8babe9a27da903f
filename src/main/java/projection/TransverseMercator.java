package projection;

/**
 * Gauss–Krüger (transverse Mercator) projection of a geodetic latitude/longitude to grid metres,
 * by the Krüger series to the fourth order in n, which keeps the error below a millimetre inside
 * a zone.
 */
public final class TransverseMercator {

    private TransverseMercator() {
    }

    /**
     * Returns {northing, easting} in metres for a point given in degrees, on the ellipsoid with
     * semi-major axis a and flattening 1/inverseFlattening.
     */
    public static double[] project(double latitude, double longitude, double a, double inverseFlattening,
            double centralMeridian, double scale, double falseNorthing, double falseEasting) {
        double f = 1.0 / inverseFlattening;
        double e2 = f * (2.0 - f);
        double n = f / (2.0 - f);
        double aRoof = a / (1.0 + n) * (1.0 + n * n / 4.0 + n * n * n * n / 64.0);

        double coefA = e2;
        double coefB = (5.0 * e2 * e2 - e2 * e2 * e2) / 6.0;
        double coefC = (104.0 * e2 * e2 * e2 - 45.0 * e2 * e2 * e2 * e2) / 120.0;
        double coefD = (1237.0 * e2 * e2 * e2 * e2) / 1260.0;
        double[] beta = {
                n / 2.0 - 2.0 * n * n / 3.0 + 5.0 * n * n * n / 16.0 + 41.0 * n * n * n * n / 180.0,
                13.0 * n * n / 48.0 - 3.0 * n * n * n / 5.0 + 557.0 * n * n * n * n / 1440.0,
                61.0 * n * n * n / 240.0 - 103.0 * n * n * n * n / 140.0,
                49561.0 * n * n * n * n / 161280.0
        };

        double phi = Math.toRadians(latitude);
        double deltaLambda = Math.toRadians(longitude - centralMeridian);
        double sin2 = Math.sin(phi) * Math.sin(phi);
        // Conformal latitude
        double phiStar = phi - Math.sin(phi) * Math.cos(phi)
                * (coefA + coefB * sin2 + coefC * sin2 * sin2 + coefD * sin2 * sin2 * sin2);
        double xiPrime = Math.atan2(Math.tan(phiStar), Math.cos(deltaLambda));
        double sinEta = Math.cos(phiStar) * Math.sin(deltaLambda);
        double etaPrime = 0.5 * Math.log((1.0 + sinEta) / (1.0 - sinEta));

        double xi = xiPrime;
        double eta = etaPrime;
        for (int i = 1; i <= 4; i++) {
            xi += beta[i - 1] * Math.sin(2 * i * xiPrime) * Math.cosh(2 * i * etaPrime);
            eta += beta[i - 1] * Math.cos(2 * i * xiPrime) * Math.sinh(2 * i * etaPrime);
        }
        return new double[] { scale * aRoof * xi + falseNorthing, scale * aRoof * eta + falseEasting };
    }
}
