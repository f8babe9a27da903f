// Stand-in for AndroidX AppCompatActivity (d.n): a framework Activity that hosts framework
// fragments and takes the app's night mode (d.s_2) as its UI mode.
package d;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class n extends Activity {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		if (s_2.mode == 1 || s_2.mode == 2) {
			Configuration override = new Configuration();
			override.uiMode = (s_2.mode == 2 ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO);
			applyOverrideConfiguration(override);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		s_2.current = new WeakReference<Activity>(this);
	}
}
