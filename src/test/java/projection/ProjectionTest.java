/*
 * Checks the grid conversions against fixed expected values: SWEREF 99 from Sweref99Converter, the
 * limits of Sweref99Bounds, and UtmConverter's zone, latitude band, truncated metres, zone
 * exceptions, southern false northing and its null outside 80°S to 84°N. assertUtm joins zone,
 * easting and northing into one string, so a failing case shows all three at once.
 */
package projection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import geo.Sweref99Bounds;
import se.calmelia.gnssviewer.Triple;
import se.calmelia.gnssviewer.UtmConverter;

public class ProjectionTest {
    @Test
    public void sweref99TmAndLocalZoneMatchKnownValues() {
        // The tolerance of 0.001 is one millimetre.
        assertArrayEquals(new double[] { 6651411.190, 500000.000 }, Sweref99Converter.toGrid(60, 15, 0), 0.001);
        assertArrayEquals(new double[] { 6581099.149, 674362.856 }, Sweref99Converter.toGrid(59.33258, 18.06522, 0), 0.001);
        // Index 5 is "18 00"
        assertArrayEquals(new double[] { 6579719.650, 153712.327 }, Sweref99Converter.toGrid(59.33258, 18.06522, 5), 0.001);
    }

    @Test
    public void sweref99BoundsAreInclusive() {
        // Points a hundredth of a degree apart fall on either side of the south and east limits,
        // so a point on a limit must count as inside.
        assertTrue(Sweref99Bounds.contains(54.96, 24.17));
        assertFalse(Sweref99Bounds.contains(54.95, 15));
        assertFalse(Sweref99Bounds.contains(60, 24.18));
    }

    @Test
    public void utmGivesZoneBandAndTruncatedMetres() {
        // Zone floor((18.06522 + 180) / 6) + 1 = 34; band index (59.33258 + 80) / 8 = 17.4,
        // truncated to 17, which is V.
        assertUtm("34V", "333053", "6580764", 59.33258, 18.06522);
        assertUtm("32V", "677214", "6400188", 57.70887, 11.97456);
        // At 15°E zone 33 has its central meridian 33 * 6 - 183 = 15, so the easting is exactly
        // the false easting 500000.
        assertUtm("33V", "500000", "6540052", 59, 15);
    }

    @Test
    public void utmZoneExceptionsAndSouthernHemisphere() {
        // Western Norway belongs to zone 32, not 31
        assertUtm("32V", "276979", "6658157", 60, 5);
        // Svalbard: 8°E is in zone 31, not 32
        assertUtm("31X", "615914", "8663320", 78, 8);
        // South: false northing 10 000 000 m
        assertUtm("56H", "334368", "6250948", -33.8688, 151.2093);
    }

    @Test
    public void utmIsNullOutside80SouthTo84North() {
        assertNull(UtmConverter.convert(84.01, 0));
        assertNull(UtmConverter.convert(-80.01, 0));
        // -80 is still inside: band index (−80 + 80) / 8 = 0 gives C, and zone floor(183 / 6) + 1
        // = 31.
        assertEquals("31C", UtmConverter.convert(-80, 3).third);
    }

    private static void assertUtm(String zone, String easting, String northing, double lat, double lon) {
        Triple utm = UtmConverter.convert(lat, lon);
        assertEquals(zone + " " + easting + " " + northing, utm.third + " " + utm.first + " " + utm.second);
    }
}
