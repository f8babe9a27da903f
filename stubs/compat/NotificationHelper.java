// Stand-in for AndroidX NotificationCompat's API 26 helpers (inlined under the name
// compat.NotificationHelper): the channel and the builder calls, handed to the framework.
package compat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public final class NotificationHelper {

	public static void ensureChannelSupport() {
	}

	public static NotificationChannel newChannel(String name) {
		return new NotificationChannel("GnssServiceNotificationChannelId", name, NotificationManager.IMPORTANCE_LOW);
	}

	public static Notification.Builder newBuilder(Context context, String channelId) {
		return new Notification.Builder(context, channelId);
	}

	public static Notification.Builder clearBadge(Notification.Builder builder) {
		return builder.setBadgeIconType(Notification.BADGE_ICON_NONE);
	}

	public static Notification.Builder clearSettingsText(Notification.Builder builder) {
		return builder.setSettingsText(null);
	}

	public static Notification.Builder clearShortcut(Notification.Builder builder) {
		return builder.setShortcutId(null);
	}

	public static Notification.Builder clearTimeout(Notification.Builder builder) {
		return builder.setTimeoutAfter(0);
	}

	public static Notification.Builder applyGroupAlert(Notification.Builder builder) {
		return builder.setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
	}
}
