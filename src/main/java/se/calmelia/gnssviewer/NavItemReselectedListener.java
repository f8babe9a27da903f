package se.calmelia.gnssviewer;

import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Reselecting the current tab of MainActivity's bottom navigation leaves the tab as it is.
 */
public final class NavItemReselectedListener implements BottomNavigationView.OnItemReselectedListener {
    public final Object a;
    public final Object b;

    public NavItemReselectedListener(Object a, Object b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void onNavigationItemReselected(MenuItem item) {
    }
}
