// Stand-in for NavigationUI's item-selected listener of a BottomNavigationView (i0.c_2): a
// selected item navigates to the destination of the same id.
package i0;

import android.view.MenuItem;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import u0.t_2;

public final class c_2 implements BottomNavigationView.OnItemSelectedListener {

	private final t_2 controller;

	public c_2(t_2 controller) {
		this.controller = controller;
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		controller.navigate(item.getItemId());
		return true;
	}
}
