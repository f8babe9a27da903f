package se.calmelia.gnssviewer;

import java.util.ArrayList;

/**
 * Takes a version 2 log file: 0 tracks2.dat, 1 waypoints2.dat. The store keeps what it holds
 * already, since it outlives the activity and its copy is the newer one.
 */
public class LogStoreReadCallback implements FileCallback {

	public final GnssLogStore store;
	public final int code;

	public LogStoreReadCallback(final GnssLogStore store, final int code) {
		this.store = store;
		this.code = code;
	}

	@Override
	public void onResult(final Object data, final int status) {
		if (status != 0)
			return;
		synchronized (store) {
			if (code == 0 && store.tracks.isEmpty())
				store.tracks.addAll((ArrayList<GnssLogTrack>) data);
			else if (code == 1 && store.waypoints.isEmpty())
				store.waypoints.addAll((ArrayList<GnssLogWaypoint>) data);
		}
	}
}
