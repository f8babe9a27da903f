// Stand-in for NavigationUI's listener that keeps a BottomNavigationView's checked item on the
// current destination (x0.c_2).
package x0;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.lang.ref.WeakReference;

import u0.t_2;

public final class c_2 implements t_2.Listener {

	private final WeakReference<BottomNavigationView> view;

	public c_2(WeakReference<BottomNavigationView> view, t_2 controller) {
		this.view = view;
	}

	@Override
	public void onDestinationChanged(t_2 controller, int destinationId, CharSequence label) {
		BottomNavigationView navView = view.get();
		if (navView != null)
			navView.check(destinationId);
	}
}
