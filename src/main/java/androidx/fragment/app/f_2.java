package androidx.fragment.app;

import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Reselecting the current tab of MainActivity's bottom navigation leaves the tab as it is.
 */
public final class f_2 implements BottomNavigationView.OnItemReselectedListener {
    public final Object a;
    public final Object b;

    public f_2(Object a, Object b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void onNavigationItemReselected(MenuItem item) {
    }
}
