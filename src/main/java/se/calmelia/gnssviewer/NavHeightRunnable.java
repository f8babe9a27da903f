package se.calmelia.gnssviewer;

import android.view.View;

/**
 * A task posted on a view. 8: stores the height of MainActivity's bottom navigation bar once it
 * is laid out (the map keeps its copyright text above it).
 */
public final class NavHeightRunnable implements Runnable {
    public final MainActivity activity;
    public final int code;
    public final View navView;

    public NavHeightRunnable(MainActivity activity, int code, View navView) {
        this.activity = activity;
        this.code = code;
        this.navView = navView;
    }

    @Override
    public void run() {
        if (code == 8)
            activity.settings.bottomNavViewHeight = navView.getHeight();
    }
}
