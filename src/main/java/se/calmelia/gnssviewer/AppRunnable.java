package se.calmelia.gnssviewer;

import android.widget.Toast;

import se.tg3.gpsviewer.R;

/**
 * A task whose code says what it does with its object. 11: ends the GNSS tab's flash of its log
 * button, back to the log icon and the button's own tint. 12: after MainActivity's first layout,
 * tells that a change of theme stopped logging, once. 15: runs a log file writer (LogFileWriter).
 */
public final class AppRunnable implements Runnable {
    public final int code;
    public final Object target;

    public AppRunnable(int code, Object target) {
        this.code = code;
        this.target = target;
    }

    @Override
    public void run() {
        if (code == 11) {
            GnssFragment fragment = (GnssFragment) target;
            fragment.updateLogIcon();
            fragment.logButton.setIconTint(fragment.buttonTint);
        } else if (code == 12) {
            MainActivity activity = (MainActivity) target;
            if (activity.settings.logDisabledDueToChangeOfTheme) {
                activity.settings.logDisabledDueToChangeOfTheme = false;
                Toast.makeText(activity, R.string.log_disabled_due_to_change_of_theme, Toast.LENGTH_LONG).show();
            }
        } else if (code == 15) {
            ((LogFileWriter) target).run();
        }
    }
}
