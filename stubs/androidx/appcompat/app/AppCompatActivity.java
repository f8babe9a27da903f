// Stand-in for AndroidX AppCompatActivity (androidx.appcompat.app.AppCompatActivity): a framework
// Activity that hosts framework fragments and takes the app's night mode (AppCompatDelegate) as its
// UI mode.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class AppCompatActivity extends Activity {

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		if (AppCompatDelegate.sDefaultNightMode == AppCompatDelegate.MODE_NIGHT_NO || AppCompatDelegate.sDefaultNightMode == AppCompatDelegate.MODE_NIGHT_YES) {
			Configuration override = new Configuration();
			override.uiMode = (AppCompatDelegate.sDefaultNightMode == AppCompatDelegate.MODE_NIGHT_YES ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO);
			applyOverrideConfiguration(override);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppCompatDelegate.current = new WeakReference<Activity>(this);
	}
}
