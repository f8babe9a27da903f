// Stand-in for the two Kotlin lambdas that Navigation's findNavController walks the views with
// (androidx.lifecycle.m0_2): l gives a view's parent view, m the NavController kept as its tag.
package androidx.lifecycle;

import android.view.View;
import android.view.ViewParent;

import androidx.navigation.NavController;

public final class m0_2 {

	public static final m0_2 l = new m0_2(0);
	public static final m0_2 m = new m0_2(1);

	private final int code;

	private m0_2(int code) {
		this.code = code;
	}

	public Object invoke(Object view) {
		if (code == 0) {
			ViewParent parent = ((View) view).getParent();
			return (parent instanceof View ? parent : null);
		}
		Object tag = ((View) view).getTag();
		return (tag instanceof NavController ? tag : null);
	}
}
