// Stand-in for AndroidX ContextCompat.startForegroundService (w.e_2.b).
package w;

import android.content.Context;
import android.content.Intent;

public final class e_2 {

	public static void b(Context context, Intent intent) {
		context.startForegroundService(intent);
	}
}
