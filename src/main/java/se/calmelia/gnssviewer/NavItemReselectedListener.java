package se.calmelia.gnssviewer;

import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Reselecting the current tab of MainActivity's bottom navigation leaves the tab as it is.
 */
public final class NavItemReselectedListener implements BottomNavigationView.OnItemReselectedListener {
    public final Object activity;
    public final Object navView;

    public NavItemReselectedListener(Object activity, Object navView) {
        this.activity = activity;
        this.navView = navView;
    }

    @Override
    public void onNavigationItemReselected(MenuItem item) {
    }
}
