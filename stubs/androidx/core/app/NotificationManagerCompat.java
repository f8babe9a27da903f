// Stand-in for AndroidX NotificationManagerCompat: mNotificationManager holds the framework's manager.
package androidx.core.app;

import android.app.NotificationManager;
import android.content.Context;

public final class NotificationManagerCompat {

	public final NotificationManager mNotificationManager;

	public NotificationManagerCompat(Context context) {
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
