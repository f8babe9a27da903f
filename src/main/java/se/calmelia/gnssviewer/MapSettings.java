package se.calmelia.gnssviewer;

import android.content.Context;
import android.content.SharedPreferences;

import se.tg3.gpsviewer.R;

/**
 * The settings every screen reads and writes. MainActivity loads them from the preferences file
 * "settings.v2" in onCreate and saves them in onPause; the fields below the persisted ones are
 * derived from the system of measurement by applySystemOfMeasurement.
 */
public class MapSettings {

	/** Preference keys and defaults, in seconds, of the six log interval options. */
	public static final String[] LOG_INTERVAL_KEYS = { "logInterval0", "logInterval1", "logInterval2", "logInterval3", "logInterval4", "logInterval5" };
	public static final int[] LOG_INTERVAL_DEFAULTS = { 1, 5, 10, 30, 60, 300 };
	public static final int DEFAULT_LOG_INTERVAL = 5;

	private static MapSettings instance;

	public int newFeaturesVersionCode;
	public int theme;						// 1 light, 2 dark, otherwise as the system.
	public int coordinateFormat;			// 0 decimal, 1 deg-min, 2 deg-min-sec, 3 UTM, 4 SWEREF 99.
	public int sweref99Projection;
	public double latitude;
	public double longitude;
	public int latestGnssAlt;
	public long latestGnssTimeUtc;
	public float speed;						// m/s, -1 when unknown.
	public float course;					// Degrees, -1 when unknown.
	public boolean showEstimatedPositionAccuracy;
	public boolean showSpeed;				// false shows the pace.
	public int gnssTime;					// 0 off, 1 UTC, 2 local short, 3 local long.
	public int speedVector;					// 0 off, 1 time, 2 distance.
	public int showSpeedVectorLengthTime;	// s.
	public double showSpeedVectorLengthDistance;	// m.
	public boolean showGnssStatus;
	public int unit;						// 0 metric, 1 mile, 2 nautical, 3 yard.
	public boolean logIsEnabled;
	public int logInterval = DEFAULT_LOG_INTERVAL;	// s.
	public final int[] logIntervalOptions = LOG_INTERVAL_DEFAULTS.clone();
	public boolean mapFollowGnss;
	public double mapZoomLevel;
	public double mapCenterLat;
	public double mapCenterLng;
	public double distance;					// Accumulated, m.
	public int bottomNavViewHeight;			// px.
	public long timestamp;					// When the latest fix arrived, ms.
	public boolean logDisabledDueToChangeOfTheme;
	public int exportFormat;				// 0 GPX, 1 CSV.
	public boolean useSimulatedSpeedCourse;
	public int gnssLogVersion;				// 0 unknown, 1 or 2.

	// Derived from the unit.
	public String distanceFormat;			// One double.
	public double distanceFactor;			// m to the unit.
	public float speedFactor;				// m/s to the unit per hour.
	public String speedFormat;				// One %d.
	public String paceFormat;				// One %s, "m:ss" per unit.
	public String trackDistanceFormat;		// One double.
	public int scaleUnits;					// 0 metric, 1 imperial, 2 nautical.
	public double altitudeFactor;			// m to m or ft.
	public String altitudeFormat;			// One %d.

	public static synchronized MapSettings getInstance() {
		if (instance == null)
			instance = new MapSettings();
		return instance;
	}

	public static double getDouble(final SharedPreferences preferences, final String key, final double def) {
		return Double.longBitsToDouble(preferences.getLong(key, Double.doubleToRawLongBits(def)));
	}

	public static void putDouble(final SharedPreferences.Editor editor, final String key, final double value) {
		editor.putLong(key, Double.doubleToRawLongBits(value));
	}

	public void applySystemOfMeasurement(final Context context, final int unit) {
		this.unit = unit;
		if (unit == 1 || unit == 3) {
			// Yards keep miles for speed and pace, and feet for altitudes.
			speedFactor = 2.2369363f;
			speedFormat = context.getString(R.string.speed_format_miles);
			paceFormat = context.getString(R.string.pace_format_miles);
			altitudeFactor = 3.2808399;
			altitudeFormat = context.getString(R.string.altitude_format_miles);
			scaleUnits = 1;
			if (unit == 1) {
				distanceFactor = 1 / 1609.344;
				distanceFormat = context.getString(R.string.distance_format_miles);
			} else {
				distanceFactor = 1.0936133;
				distanceFormat = context.getString(R.string.distance_format_yards);
			}
		} else if (unit == 2) {
			speedFactor = 1.9438445f;
			speedFormat = context.getString(R.string.speed_format_nautical_miles);
			paceFormat = context.getString(R.string.pace_format_nautical_miles);
			altitudeFactor = 1;
			altitudeFormat = context.getString(R.string.altitude_format_nautical_miles);
			scaleUnits = 2;
			distanceFactor = 1 / 1852.0;
			distanceFormat = context.getString(R.string.distance_format_nautical_miles);
		} else {
			speedFactor = 3.6f;
			speedFormat = context.getString(R.string.speed_format_km);
			paceFormat = context.getString(R.string.pace_format_km);
			altitudeFactor = 1;
			altitudeFormat = context.getString(R.string.altitude_format_km);
			scaleUnits = 0;
			distanceFactor = 0.001;
			distanceFormat = context.getString(R.string.distance_format_km);
		}
		trackDistanceFormat = distanceFormat;
	}
}
