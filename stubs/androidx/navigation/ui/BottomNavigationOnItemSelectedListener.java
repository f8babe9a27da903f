// Stand-in for NavigationUI's item-selected listener of a BottomNavigationView: a selected
// item navigates to the destination of the same id.
package androidx.navigation.ui;

import android.view.MenuItem;

import androidx.navigation.NavController;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class BottomNavigationOnItemSelectedListener implements BottomNavigationView.OnItemSelectedListener {

	private final NavController controller;

	public BottomNavigationOnItemSelectedListener(NavController controller) {
		this.controller = controller;
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		controller.navigate(item.getItemId());
		return true;
	}
}
