package se.calmelia.gnssviewer;

import java.util.ArrayList;

/**
 * Takes a version 1 log file MainActivity read: 0 waypoints.dat (a list of Waypoint), 1 tracks.dat
 * (a list of Waypoint lists) and 2 tracklengths.dat (a list of Double). The waypoints go to the
 * log store, the tracks are replayed into it once both track files are read. A file that could not
 * be read is left out.
 */
public class LegacyLogReadCallback implements FileCallback {

	public final MainActivity activity;
	public final int code;

	public LegacyLogReadCallback(final MainActivity activity, final int code) {
		this.activity = activity;
		this.code = code;
	}

	@Override
	public void onResult(final Object data, final int status) {
		if (status != 0)
			return;
		if (code == 0) {
			activity.waypoints = (ArrayList) data;
			for (final Object o : activity.waypoints) {
				final Waypoint w = (Waypoint) o;
				// The placeholders at (0, 0) are no waypoints.
				if (w.latEstimated != 0.0 || w.lngEstimated != 0.0)
					activity.trackRecorder.handleEvent(0, new Pos2(w.latEstimated, w.lngEstimated, w.latAccuracy, w.lngAccuracy), 0, 0.0);
			}
		} else if (code == 1) {
			activity.pendingPositions = (ArrayList) data;
			activity.flushPendingTracks();
		} else {
			activity.pendingSpeeds = (ArrayList) data;
			activity.flushPendingTracks();
		}
	}
}
