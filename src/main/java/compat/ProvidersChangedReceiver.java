package compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import se.calmelia.gnssviewer.GnssService;

/**
 * Code 2: when the location providers change, GPS switched on restarts the service's location
 * updates and GPS switched off is reported as status 2.
 */
public class ProvidersChangedReceiver extends BroadcastReceiver {

	public final int code;
	public final GnssService service;

	public ProvidersChangedReceiver(final int code, final GnssService service) {
		this.code = code;
		this.service = service;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (code != 2)
			return;
		final LocationManager locationManager = (LocationManager) service.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
			service.startLocationUpdates();
		else
			service.reportStatus(2);
	}
}
