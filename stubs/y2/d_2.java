// Stand-in for AndroidX BuildCompat.isAtLeastT (y2.d_2.s).
package y2;

import android.os.Build;

public final class d_2 {

	public static boolean s() {
		return Build.VERSION.SDK_INT >= 33;
	}
}
