package se.calmelia.gnssviewer;

import android.view.View;

/**
 * A task posted on a view. 8: stores the height of MainActivity's bottom navigation bar once it
 * is laid out (the map keeps its copyright text above it).
 */
public final class NavHeightRunnable implements Runnable {
    public final Object a;
    public final int b;
    public final Object c;

    public NavHeightRunnable(Object a, int b, Object c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    @Override
    public void run() {
        if (b == 8)
            ((MainActivity) a).settings.bottomNavViewHeight = ((View) c).getHeight();
    }
}
