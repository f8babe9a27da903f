// Stand-in for AndroidX FragmentContainerView holding Navigation's NavHostFragment: while the
// layout is inflated it creates the NavController of the nav graph named by
// app:navGraph, keeps it as its tag and shows the start destination, or after a recreation the
// destination it showed before.
package androidx.fragment.app;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.navigation.NavController;

public class FragmentContainerView extends FrameLayout {

	private final NavController controller;

	public FragmentContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int graphId = 0;
		for (int i = 0; i < attrs.getAttributeCount(); i++) {
			if (attrs.getAttributeName(i).equals("navGraph"))
				graphId = attrs.getAttributeResourceValue(i, 0);
		}
		Context activity = context;
		while (!(activity instanceof Activity))
			activity = ((ContextWrapper) activity).getBaseContext();
		controller = new NavController((Activity) activity, getId(), graphId);
		setTag(controller);
		controller.navigate(controller.startDestination);
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		Bundle state = new Bundle();
		state.putParcelable("view", super.onSaveInstanceState());
		state.putInt("destination", controller.currentDestination);
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(((Bundle) state).getParcelable("view"));
		controller.navigate(((Bundle) state).getInt("destination"));
	}
}
