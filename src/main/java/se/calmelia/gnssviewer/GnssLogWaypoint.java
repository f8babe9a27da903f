/*
 * Holds a waypoint's position for serialization; type is transient and reads back as 0. The copy
 * constructor copies the Pos2 instead of sharing it.
 */
package se.calmelia.gnssviewer;

import java.io.Serializable;

public class GnssLogWaypoint implements Serializable {

	private static final long serialVersionUID = -2095341344217676414L;

	final Pos2 position;

	public transient int type;

	public GnssLogWaypoint(final Pos2 position, final int type) {
		this.position = position;
		this.type = type;
	}

	public GnssLogWaypoint(final GnssLogWaypoint oth) {
		position = new Pos2(oth.position);
		type = oth.type;
	}
}
