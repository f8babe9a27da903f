package androidx.activity;

import android.widget.Toast;

import se.calmelia.gnssviewer.MainActivity;
import se.tg3.gpsviewer.R;

/**
 * A task whose code says what it does with its object. 12: after MainActivity's first layout,
 * tells that a change of theme stopped logging, once. 15: runs a log file writer (g.h_2).
 */
public final class b_2 implements Runnable {
    public final int a;
    public final Object b;

    public b_2(int a, Object b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void run() {
        if (a == 12) {
            MainActivity activity = (MainActivity) b;
            if (activity.settings.logDisabledDueToChangeOfTheme) {
                activity.settings.logDisabledDueToChangeOfTheme = false;
                Toast.makeText(activity, R.string.log_disabled_due_to_change_of_theme, Toast.LENGTH_LONG).show();
            }
        } else if (a == 15) {
            ((g.h_2) b).run();
        }
    }
}
