package se.calmelia.gnssviewer;

import android.content.Context;
import android.content.res.TypedArray;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import se.tg3.gpsviewer.R;

/**
 * Text for the GNSS, Map and Settings tabs: coordinates, time zones, times and durations.
 */
public final class TextFormatter {

    private TextFormatter() {
    }

    /**
     * Format 1 gives degrees and decimal minutes, 2 degrees, minutes and decimal seconds, any other
     * eight-decimal degrees. The prefixes are the hemisphere letters for north and south.
     */
    public static String formatLatitude(double latitude, int format, String positivePrefix, String negativePrefix) {
        return formatCoordinate(latitude, format, positivePrefix, negativePrefix);
    }

    /**
     * As formatLatitude, with the prefixes for east and west.
     */
    public static String formatLongitude(double longitude, int format, String positivePrefix, String negativePrefix) {
        return formatCoordinate(longitude, format, positivePrefix, negativePrefix);
    }

    /**
     * The default locale decides the decimal separator. Degrees and minutes are rounded as a whole
     * to the last shown decimal, so 59.9999999 gives 60° 0.000' rather than 59° 60.000'.
     */
    private static String formatCoordinate(double coordinate, int format, String positivePrefix, String negativePrefix) {
        if ((format != 1) && (format != 2))
            return String.format("%.8f", coordinate);
        // Stays empty for exactly 0.0, so the result then starts with a blank before the degrees.
        String prefix = "";
        if (coordinate < 0.0)
            prefix = negativePrefix;
        else if (coordinate > 0.0)
            prefix = positivePrefix;
        double absCoordinate = Math.abs(coordinate);
        if (format == 1) {
            // Thousandths of a minute
            long units = Math.round(absCoordinate * 60000.0);
            return String.format("%s %d\u00B0 %.3f'", prefix, units / 60000, (units % 60000) / 1000.0);
        }
        // Tenths of a second
        long units = Math.round(absCoordinate * 36000.0);
        return String.format("%s %d\u00B0 %d' %.1f\"", prefix, units / 36000, (units % 36000) / 600, (units % 600) / 10.0);
    }

    /**
     * The text size in pixels of a text appearance style, 0 if it sets none.
     */
    public static int textSizeOf(Context context, int styleRes) {
        TypedArray attributes = context.obtainStyledAttributes(styleRes, new int[] { android.R.attr.textSize });
        int size = attributes.getDimensionPixelSize(0, 0);
        attributes.recycle();
        return size;
    }

    /**
     * The name of the device's time zone as it is now, e.g. "CEST" or "Central European Summer
     * Time".
     */
    public static String timeZoneName(boolean shortName) {
        TimeZone timeZone = TimeZone.getDefault();
        return timeZone.getDisplayName(timeZone.inDaylightTime(new Date()), shortName ? TimeZone.SHORT : TimeZone.LONG);
    }

    /**
     * The label of a local-time option: the zone name, short or long.
     */
    public static String formatLocalTime(boolean shortName) {
        return timeZoneName(shortName);
    }

    /**
     * A log interval as hours, minutes and seconds, leaving out parts that are zero, e.g.
     * "1 h 30 min"; 0 gives "0 s".
     */
    public static String formatInterval(Context context, int seconds) {
        int[] parts = { seconds / 3600, seconds % 3600 / 60, seconds % 60 };
        int[] units = { R.string.interval_hours, R.string.interval_minutes, R.string.interval_seconds };
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            if ((parts[i] != 0) || ((i == 2) && (text.length() == 0)))
                text.append((text.length() > 0) ? " " : "").append(context.getString(units[i], parts[i]));
        }
        return text.toString();
    }

    /**
     * Whole minutes and zero-padded seconds, e.g. 125 gives "2:05".
     */
    public static String formatDuration(int seconds) {
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The time of day of a moment in epoch milliseconds, in UTC or the device's time zone.
     */
    public static String formatTimeOfDay(long millis, boolean utc) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
        format.setTimeZone(utc ? TimeZone.getTimeZone("UTC") : TimeZone.getDefault());
        return format.format(new Date(millis));
    }
}
