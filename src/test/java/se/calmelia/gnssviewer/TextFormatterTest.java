/*
 * Checks TextFormatter's static text formats: latitude and longitude in four numbered styles with
 * hemisphere letters, carry-over when rounding reaches 60, minute-second durations, and intervals
 * that leave out zero parts.
 */
package se.calmelia.gnssviewer;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TextFormatterTest {
    @Before
    public void setUp() {
        // Number formats follow the default locale, so US keeps the decimal point the expected
        // strings use.
        Locale.setDefault(Locale.US);
    }

    @Test
    public void degreeFormatsTakeHemispherePrefixes() {
        // 0.33258° × 60 = 19.9548', rounded to three decimals.
        assertEquals("N 59° 19.955'", TextFormatter.formatLatitude(59.33258, 1, "N", "S"));
        assertEquals("W 18° 15' 0.0\"", TextFormatter.formatLongitude(-18.25, 2, "E", "W"));
        // Exactly 0 has no prefix
        assertEquals(" 0° 0.000'", TextFormatter.formatLatitude(0.0, 1, "N", "S"));
        // Decimal degrees (and the UTM and SWEREF 99 fallbacks) are signed, without prefix
        assertEquals("-33.86880000", TextFormatter.formatLatitude(-33.8688, 0, "N", "S"));
        assertEquals("151.20930000", TextFormatter.formatLongitude(151.2093, 3, "E", "W"));
    }

    @Test
    public void minutesAndSecondsRoundingTo60CarryOver() {
        // 0.9999999° is 59.999994', which rounds to 60.000 and carries into the degrees.
        assertEquals("S 60° 0.000'", TextFormatter.formatLatitude(-59.9999999, 1, "N", "S"));
        assertEquals("E 11° 0' 0.0\"", TextFormatter.formatLongitude(10.99999999, 2, "E", "W"));
        // 0.5166666° = 30.999996'; the leftover 0.999996' = 59.99976" rounds to 60.0 and carries
        // into the minutes.
        assertEquals("E 10° 31' 0.0\"", TextFormatter.formatLongitude(10.5166666, 2, "E", "W"));
    }

    @Test
    public void durationIsMinutesAndPaddedSeconds() {
        assertEquals("0:59", TextFormatter.formatDuration(59));
        assertEquals("5:00", TextFormatter.formatDuration(300));
        // 6005 s = 100 × 60 + 5; minutes are not folded into hours.
        assertEquals("100:05", TextFormatter.formatDuration(6005));
    }

    @Test
    public void intervalLeavesOutZeroParts() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("1 s", TextFormatter.formatInterval(context, 1));
        assertEquals("5 min", TextFormatter.formatInterval(context, 300));
        assertEquals("1 h 30 min", TextFormatter.formatInterval(context, 5400));
        assertEquals("1 h 1 s", TextFormatter.formatInterval(context, 3601));
        assertEquals("0 s", TextFormatter.formatInterval(context, 0));
    }
}
