// Stand-in for Jetpack Navigation's NavController: the destinations of a nav graph in
// res/xml (<fragment android:id android:name android:label>, the first is the start), each a
// framework fragment created by its class name and put into the host's container.
package androidx.navigation;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class NavController {

	public interface OnDestinationChangedListener {
		/**
		 * Listeners get the destination's id and label, whereas Navigation passes a NavDestination
		 * and its arguments Bundle.
		 */
		void onDestinationChanged(NavController controller, int destinationId, CharSequence label);
	}

	private static final String ANDROID = "http://schemas.android.com/apk/res/android";

	private final Activity activity;
	private final int containerId;
	private final HashMap<Integer, String> classNames = new HashMap<>();
	private final HashMap<Integer, CharSequence> labels = new HashMap<>();
	private final ArrayList<OnDestinationChangedListener> listeners = new ArrayList<>();
	public int startDestination;
	public int currentDestination;

	public NavController(Activity activity, int containerId, int graphId) {
		this.activity = activity;
		this.containerId = containerId;
		try (XmlResourceParser parser = activity.getResources().getXml(graphId)) {
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && parser.getName().equals("fragment")) {
					int id = parser.getAttributeResourceValue(ANDROID, "id", 0);
					classNames.put(id, parser.getAttributeValue(ANDROID, "name"));
					// The label must be a string resource here; a literal or missing label makes
					// getText fail, though Navigation accepts both.
					labels.put(id, activity.getText(parser.getAttributeResourceValue(ANDROID, "label", 0)));
					if (startDestination == 0)
						startDestination = id;
				}
			}
		} catch (XmlPullParserException | IOException e) {
			throw new IllegalStateException("Cannot read the nav graph", e);
		}
	}

	public void navigate(int destinationId) {
		try {
			// No back stack entry is kept, and an id that is not in the graph gives Class.forName
			// a null name rather than Navigation's IllegalArgumentException.
			Fragment fragment = (Fragment) Class.forName(classNames.get(destinationId)).getDeclaredConstructor().newInstance();
			activity.getFragmentManager().beginTransaction().replace(containerId, fragment).commit();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create the destination " + classNames.get(destinationId), e);
		}
		currentDestination = destinationId;
		for (OnDestinationChangedListener listener : listeners)
			listener.onDestinationChanged(this, destinationId, labels.get(destinationId));
	}

	/** Adds a listener, told at once of the current destination. */
	public void addOnDestinationChangedListener(OnDestinationChangedListener listener) {
		listeners.add(listener);
		if (currentDestination != 0)
			listener.onDestinationChanged(this, currentDestination, labels.get(currentDestination));
	}
}
