package se.calmelia.gnssviewer;

import android.util.Log;

/**
 * Told on the writer thread how writing a log file went: 0 tracks2.dat, 1 waypoints2.dat. A file
 * that failed is deleted, so no partial file is read back.
 */
public class LogWriteCallback implements FileCallback {

	public final MainActivity activity;
	public final int code;

	public LogWriteCallback(final MainActivity activity, final int code) {
		this.activity = activity;
		this.code = code;
	}

	@Override
	public void onResult(final Object data, final int status) {
		if (status == 0)
			return;
		final String file = (code == 0 ? "tracks2.dat" : "waypoints2.dat");
		activity.deleteFile(file);
		Log.w("GnssViewer", "Could not write " + file);
	}
}
