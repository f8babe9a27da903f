// Stand-in for AndroidX Fragment (androidx.fragment.app.y_2): a framework fragment whose
// callbacks go to the names the tabs override: t attach, v create view, B resume, A pause; I the
// activity, k the resources, l a string; D is AndroidX's "super was called" flag.
package androidx.fragment.app;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class y_2 extends Fragment {

	public boolean D;

	public void t(Context context) {
	}

	public View v(LayoutInflater inflater, ViewGroup container) {
		return null;
	}

	public void A() {
	}

	public void B() {
	}

	public Activity I() {
		Activity activity = getActivity();
		if (activity == null)
			throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
		return activity;
	}

	public Resources k() {
		return getResources();
	}

	public String l(int id) {
		return getString(id);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		t(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return v(inflater, container);
	}

	@Override
	public void onPause() {
		super.onPause();
		A();
	}

	@Override
	public void onResume() {
		super.onResume();
		B();
	}
}
