// Stand-in for AndroidX NotificationCompat's API 29 builder calls, handed to the framework.
package notificationapi;

import android.app.Notification;

public final class Api29Helper {

	public static Notification.Builder setContextualActionsAllowed(Notification.Builder builder, boolean allowed) {
		return builder.setAllowSystemGeneratedContextualActions(allowed);
	}

	public static Notification.Builder clearBubbleMetadata(Notification.Builder builder) {
		return builder.setBubbleMetadata(null);
	}
}
