package se.calmelia.gnssviewer;

import android.widget.Toast;

import se.tg3.gpsviewer.R;

/**
 * A task whose code says what it does with its object. 11: ends the GNSS tab's flash of its log
 * button, back to the log icon and the button's own tint. 12: after MainActivity's first layout,
 * tells that a change of theme stopped logging, once. 15: runs a log file writer (LogFileWriter).
 */
public final class AppRunnable implements Runnable {
    public final int a;
    public final Object b;

    public AppRunnable(int a, Object b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void run() {
        if (a == 11) {
            GnssFragment fragment = (GnssFragment) b;
            fragment.updateLogIcon();
            fragment.logButton.setIconTint(fragment.buttonTint);
        } else if (a == 12) {
            MainActivity activity = (MainActivity) b;
            if (activity.settings.logDisabledDueToChangeOfTheme) {
                activity.settings.logDisabledDueToChangeOfTheme = false;
                Toast.makeText(activity, R.string.log_disabled_due_to_change_of_theme, Toast.LENGTH_LONG).show();
            }
        } else if (a == 15) {
            ((LogFileWriter) b).run();
        }
    }
}
