package se.calmelia.gnssviewer;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a callback on the main thread every periodMs, the first time one period after start().
 * It stops when task is removed from handler.
 */
public class RepeatingTimer {

	public final int periodMs;
	public final Handler handler = new Handler(Looper.getMainLooper());
	public final Runnable task;

	public RepeatingTimer(final int periodMs, final Runnable callback) {
		this.periodMs = periodMs;
		task = new Runnable() {
			@Override
			public void run() {
				callback.run();
				handler.postDelayed(this, periodMs);
			}
		};
	}

	public void start() {
		handler.removeCallbacks(task);
		handler.postDelayed(task, periodMs);
	}
}
