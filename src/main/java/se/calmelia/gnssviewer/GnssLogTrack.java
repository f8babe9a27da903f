/*
 * Holds a track's positions and length for serialization; visible and sourceId are transient, so
 * they read back as false and 0. The copy constructor copies each Pos2, so a copy shares no
 * positions with its source.
 */
package se.calmelia.gnssviewer;

import java.io.Serializable;
import java.util.ArrayList;

class GnssLogTrack implements Serializable {

	private static final long serialVersionUID = -1235789259253012850L;

	final ArrayList<Pos2> positions;		// Positions along the log track.

	// Auxiliary transient data.
	public transient boolean visible;
	public transient int sourceId;

	double trackLength;						// Track length.

	/**
	 * A new track holds only its start point, so its length starts at 0.
	 */
	public GnssLogTrack(final Pos2 start, final int sourceId) {
		positions = new ArrayList<Pos2>();
		positions.add(start);
		trackLength = 0;
		this.sourceId = sourceId;
	}

	public GnssLogTrack(final GnssLogTrack other) {
		positions = new ArrayList<Pos2>(other.positions.size());
		for (final Pos2 pos : other.positions)
			positions.add(new Pos2(pos));
		trackLength = other.trackLength;
		sourceId = other.sourceId;
		visible = other.visible;
	}
}
