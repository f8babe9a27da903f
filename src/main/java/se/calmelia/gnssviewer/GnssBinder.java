package se.calmelia.gnssviewer;

import android.os.Binder;

/**
 * Hands the bound service to a client in the same process.
 */
public class GnssBinder extends Binder {

	public final GnssService service;

	public GnssBinder(final GnssService service) {
		this.service = service;
	}
}
