// Stand-in for NavigationUI's listener that keeps a BottomNavigationView's checked item on the
// current destination.
package androidx.navigation.ui;

import androidx.navigation.NavController;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.ref.WeakReference;

public final class BottomNavigationOnDestinationChangedListener implements NavController.OnDestinationChangedListener {

	private final WeakReference<BottomNavigationView> view;

	public BottomNavigationOnDestinationChangedListener(WeakReference<BottomNavigationView> view, NavController controller) {
		this.view = view;
	}

	@Override
	public void onDestinationChanged(NavController controller, int destinationId, CharSequence label) {
		BottomNavigationView navView = view.get();
		// A cleared view reference is only skipped here, whereas NavigationUI's listener removes
		// itself from the controller.
		if (navView != null)
			navView.check(destinationId);
	}
}
