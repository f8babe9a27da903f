package se.calmelia.gnssviewer;

import android.app.Notification;

/**
 * The last step of building the service's notification from API 24: no remote input history.
 */
public class NotificationBuilderHelper {

	public static Notification.Builder finishBuilder(final Notification.Builder builder) {
		return builder.setRemoteInputHistory((CharSequence[]) null);
	}
}
