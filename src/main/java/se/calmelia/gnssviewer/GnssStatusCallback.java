/*
 * Counts the satellites used in the fix in each status update and hands the count to
 * GnssService.notifyStatus, then the whole status to the service's fixListener. Start, stop and
 * first fix reach the listener as events 0, 1 and 2.
 */
package se.calmelia.gnssviewer;

import android.location.GnssStatus;

/**
 * Passes the satellite status and the receiver's events from API 24 on to the service's listener.
 */
public class GnssStatusCallback extends GnssStatus.Callback {

	public final GnssService service;

	public GnssStatusCallback(final GnssService service) {
		this.service = service;
	}

	@Override
	public void onSatelliteStatusChanged(final GnssStatus status) {
		int used = 0;
		for (int i = 0; i < status.getSatelliteCount(); i++) {
			if (status.usedInFix(i))
				used++;
		}
		GnssService.notifyStatus(service, used);
		if (service.fixListener != null)
			service.fixListener.onSatellites(status);
	}

	@Override
	public void onStarted() {
		event(0);
	}

	@Override
	public void onStopped() {
		event(1);
	}

	@Override
	public void onFirstFix(final int ttffMillis) {
		event(2);
	}

	/**
	 * With no listener set, the event is dropped.
	 */
	private void event(final int event) {
		if (service.fixListener != null)
			service.fixListener.onGnssEvent(event);
	}
}
