package se.calmelia.gnssviewer;

import android.location.Location;

import java.util.ArrayList;

/**
 * The log of tracks and waypoints, one for the process. Every change and every copy goes through
 * handleEvent, which the fix listener, the tabs and the log file threads call.
 */
public class GnssLogStore {

	public static GnssLogStore instance;

	public final ArrayList<GnssLogTrack> tracks = new ArrayList<GnssLogTrack>();
	public final ArrayList<GnssLogWaypoint> waypoints = new ArrayList<GnssLogWaypoint>();

	private ArrayList<GnssLogTrack> cursorTracks;
	private int cursor;

	/**
	 * Codes:
	 * 0 add a waypoint at pos;
	 * 1 clear all tracks and waypoints;
	 * 2 end the ongoing track;
	 * 3 start a track at pos (i is its id), ending the ongoing one;
	 * 4 continue the last track with pos (d is the speed in m/s), or start one if there is none;
	 * 5 start walking through the tracks; 6 the next track's copy, or null after the last;
	 * 11 end the ongoing track if logging is off and number the tracks and waypoints;
	 * 12 copies of the tracks; 13 copies of the waypoints.
	 */
	public synchronized Object handleEvent(final int code, final Pos2 pos, final int i, final double d) {
		switch (code) {
		case 0:
			waypoints.add(new GnssLogWaypoint(new Pos2(pos), waypoints.size()));
			return null;
		case 1:
			tracks.clear();
			waypoints.clear();
			return null;
		case 2:
			if (!tracks.isEmpty())
				tracks.get(tracks.size() - 1).visible = false;
			return null;
		case 3:
			handleEvent(2, null, 0, 0.0);
			final GnssLogTrack track = new GnssLogTrack(new Pos2(pos), i);
			track.visible = true;
			tracks.add(track);
			return null;
		case 4:
			if (tracks.isEmpty())
				return handleEvent(3, pos, i, d);
			final GnssLogTrack last = tracks.get(tracks.size() - 1);
			final Pos2 previous = last.positions.get(last.positions.size() - 1);
			final float[] results = new float[1];
			Location.distanceBetween(previous.lat, previous.lng, pos.lat, pos.lng, results);
			last.positions.add(new Pos2(pos));
			last.trackLength += results[0];
			return null;
		case 5:
			cursorTracks = new ArrayList<GnssLogTrack>(tracks);
			cursor = 0;
			return null;
		case 6:
			if (cursorTracks == null || cursor >= cursorTracks.size())
				return null;
			return new GnssLogTrack(cursorTracks.get(cursor++));
		case 11:
			if (!MapSettings.getInstance().logIsEnabled)
				handleEvent(2, null, 0, 0.0);
			for (int n = 0; n < tracks.size(); n++)
				tracks.get(n).sourceId = n;
			for (int n = 0; n < waypoints.size(); n++)
				waypoints.get(n).type = n;
			return null;
		case 12:
			final ArrayList<GnssLogTrack> trackCopies = new ArrayList<GnssLogTrack>(tracks.size());
			for (final GnssLogTrack t : tracks)
				trackCopies.add(new GnssLogTrack(t));
			return trackCopies;
		case 13:
			final ArrayList<GnssLogWaypoint> waypointCopies = new ArrayList<GnssLogWaypoint>(waypoints.size());
			for (final GnssLogWaypoint w : waypoints)
				waypointCopies.add(new GnssLogWaypoint(w));
			return waypointCopies;
		default:
			return null;
		}
	}
}
