package se.calmelia.gnssviewer;

import android.location.GnssStatus;
import android.location.Location;

/**
 * MainActivity's listener of GnssService, and its refresh tick. Each fix updates the settings and
 * the distance, is logged as a track point at the chosen interval while logging is on, gets the
 * simulated speed and course while the simulator is on, and is then handed to the tabs'
 * listeners, gnssTabFixListener and mapTabFixListener.
 */
public class LocationCallback implements FixListener, Runnable {

	public final MainActivity activity;

	/** Fix time of the latest logged track point. */
	public long lastLoggedTime;

	public LocationCallback(final MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFix(final Location loc, final double distance, final boolean b) {
		final MapSettings settings = activity.settings;
		if (settings.useSimulatedSpeedCourse) {
			// The simulator runs at simulatedMetersPerTick per tick of the refresh timer, heading
			// simulatedBearing.
			loc.setSpeed((float) (activity.simulatedMetersPerTick / 10.09));
			loc.setBearing((float) activity.simulatedBearing);
		}
		settings.latitude = loc.getLatitude();
		settings.longitude = loc.getLongitude();
		settings.latestGnssAlt = (int) Math.round(loc.getAltitude());
		settings.latestGnssTimeUtc = loc.getTime();
		settings.speed = loc.hasSpeed() ? loc.getSpeed() : -1.0f;
		settings.course = loc.hasBearing() ? loc.getBearing() : -1.0f;
		settings.timestamp = System.currentTimeMillis();

		final double step = (activity.lastLocation == null ? 0.0 : activity.lastLocation.distanceTo(loc));
		settings.distance += step;
		activity.lastLocation = loc;

		boolean logged = false;
		if (settings.logIsEnabled) {
			final GnssLogStore store = activity.trackRecorder;
			final boolean ongoing;
			synchronized (store) {
				ongoing = !store.tracks.isEmpty() && store.tracks.get(store.tracks.size() - 1).visible;
			}
			if (!ongoing || loc.getTime() - lastLoggedTime >= settings.logInterval * 1000L) {
				store.handleEvent(ongoing ? 4 : 3, new Pos2(loc), 0, settings.speed);
				lastLoggedTime = loc.getTime();
				logged = true;
			}
		}

		if (activity.gnssTabFixListener != null)
			activity.gnssTabFixListener.onFix(loc, step, logged);
		if (activity.mapTabFixListener != null)
			activity.mapTabFixListener.onFix(loc, step, logged);
	}

	@Override
	public void onGnssStatus(final int numSatellites) {
		if (activity.gnssTabFixListener != null)
			activity.gnssTabFixListener.onGnssStatus(numSatellites);
		if (activity.mapTabFixListener != null)
			activity.mapTabFixListener.onGnssStatus(numSatellites);
	}

	@Override
	public void onServiceStatus(final int status) {
		if (activity.gnssTabFixListener != null)
			activity.gnssTabFixListener.onServiceStatus(status);
		if (activity.mapTabFixListener != null)
			activity.mapTabFixListener.onServiceStatus(status);
	}

	@Override
	public void onSatellites(final GnssStatus status) {
		if (activity.gnssTabFixListener != null)
			activity.gnssTabFixListener.onSatellites(status);
		if (activity.mapTabFixListener != null)
			activity.mapTabFixListener.onSatellites(status);
	}

	@Override
	public void onGnssEvent(final int event) {
		if (activity.gnssTabFixListener != null)
			activity.gnssTabFixListener.onGnssEvent(event);
		if (activity.mapTabFixListener != null)
			activity.mapTabFixListener.onGnssEvent(event);
	}

	/**
	 * The refresh tick: while the simulator is on, the simulated course turns by up to 45 degrees
	 * either way and the speed changes to 0 to 50 m per tick.
	 */
	@Override
	public void run() {
		if (!activity.settings.useSimulatedSpeedCourse)
			return;
		activity.simulatedBearing = (activity.simulatedBearing + 315 + kotlin.random.Random.nextNonNegativeInt() / 2147483648.0 * 90) % 360;
		activity.simulatedMetersPerTick = kotlin.random.Random.nextNonNegativeInt() / 2147483648.0 * 50;
	}
}
