package se.calmelia.gnssviewer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * MainActivity's connection to GnssService: once bound, the service's fixes and statuses go to
 * the listener, and a status the service kept while it had no listener is reported at once.
 */
public class GnssServiceBinder implements ServiceConnection {

	public final Context context;
	public final FixListener listener;
	public final ServiceConnection connection = this;
	public Intent intent;
	public boolean bound;
	public GnssService service;

	public GnssServiceBinder(final Context context, final FixListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void onServiceConnected(final ComponentName name, final IBinder binder) {
		service = ((GnssBinder) binder).service;
		bound = true;
		service.fixListener = listener;
		if (service.pendingStatus != -1) {
			service.reportStatus(service.pendingStatus);
			service.pendingStatus = -1;
		}
	}

	@Override
	public void onServiceDisconnected(final ComponentName name) {
		service.fixListener = null;
		bound = false;
	}
}
