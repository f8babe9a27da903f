// Stand-in for the two Kotlin lambdas that Navigation's findNavController walks the views with:
// PARENT_VIEW gives a view's parent view, VIEW_NAV_CONTROLLER the NavController kept as its tag.
package androidx.navigation;

import android.view.View;
import android.view.ViewParent;

import kotlin.jvm.functions.Function1;

public final class NavControllerLookup implements Function1 {

	public static final NavControllerLookup PARENT_VIEW = new NavControllerLookup(0);
	public static final NavControllerLookup VIEW_NAV_CONTROLLER = new NavControllerLookup(1);

	private final int code;

	private NavControllerLookup(int code) {
		this.code = code;
	}

	@Override
	public Object invoke(Object view) {
		if (code == 0) {
			ViewParent parent = ((View) view).getParent();
			return (parent instanceof View ? parent : null);
		}
		Object tag = ((View) view).getTag();
		return (tag instanceof NavController ? tag : null);
	}
}
