/*
 * On a satellite status event, reads the current GpsStatus from the service's location manager,
 * counts the satellites used in the fix and hands the count to GnssService.notifyStatus. Start,
 * stop and first fix reach the fixListener as events 0, 1 and 2, as in GnssStatusCallback.
 */
package se.calmelia.gnssviewer;

import android.location.GpsSatellite;
import android.location.GpsStatus;

/**
 * Counts the satellites used in the fix and passes the receiver's events on below API 24, where
 * GnssStatus.Callback does not exist.
 */
public class GpsStatusListener implements GpsStatus.Listener {

	public final GnssService service;

	public GpsStatusListener(final GnssService service) {
		this.service = service;
	}

	@Override
	public void onGpsStatusChanged(final int event) {
		if (event == GpsStatus.GPS_EVENT_SATELLITE_STATUS) {
			final GpsStatus status = service.locationManager.getGpsStatus(null);
			int used = 0;
			for (final GpsSatellite satellite : status.getSatellites()) {
				if (satellite.usedInFix())
					used++;
			}
			GnssService.notifyStatus(service, used);
		} else if (service.fixListener != null) {
			// Other event types are ignored, and so is every event while no listener is set.
			if (event == GpsStatus.GPS_EVENT_STARTED)
				service.fixListener.onGnssEvent(0);
			else if (event == GpsStatus.GPS_EVENT_STOPPED)
				service.fixListener.onGnssEvent(1);
			else if (event == GpsStatus.GPS_EVENT_FIRST_FIX)
				service.fixListener.onGnssEvent(2);
		}
	}
}
