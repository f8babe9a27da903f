// Stand-in for AndroidX NotificationCompatBuilder, handed to the framework: its people-list helpers
// (below API 28) and its Api26Impl and Api29Impl builder calls, each of those setting the value a new
// NotificationCompat.Builder holds. Api26Impl also holds the notification channel's creation
// (ensureChannelSupport, newChannel), which has no name of its own in the library.
package androidx.core.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public final class NotificationCompatBuilder {

	/** The names of the persons; here they are kept as names already. */
	public static List getPeople(List persons) {
		return persons == null ? null : new ArrayList(persons);
	}

	/** Both lists in order without repeats; null when both are null. */
	public static List combineLists(List first, List second) {
		if (first == null)
			return second;
		if (second == null)
			return first;
		LinkedHashSet union = new LinkedHashSet(first);
		union.addAll(second);
		return new ArrayList(union);
	}

	public static final class Api26Impl {

		public static void ensureChannelSupport() {
		}

		public static NotificationChannel newChannel(String name) {
			return new NotificationChannel("GnssServiceNotificationChannelId", name, NotificationManager.IMPORTANCE_LOW);
		}

		public static Notification.Builder createBuilder(Context context, String channelId) {
			return new Notification.Builder(context, channelId);
		}

		public static Notification.Builder setBadgeIconType(Notification.Builder builder) {
			return builder.setBadgeIconType(Notification.BADGE_ICON_NONE);
		}

		public static Notification.Builder setSettingsText(Notification.Builder builder) {
			return builder.setSettingsText(null);
		}

		public static Notification.Builder setShortcutId(Notification.Builder builder) {
			return builder.setShortcutId(null);
		}

		public static Notification.Builder setTimeoutAfter(Notification.Builder builder) {
			return builder.setTimeoutAfter(0);
		}

		public static Notification.Builder setGroupAlertBehavior(Notification.Builder builder) {
			return builder.setGroupAlertBehavior(Notification.GROUP_ALERT_ALL);
		}
	}

	public static final class Api29Impl {

		public static Notification.Builder setAllowSystemGeneratedContextualActions(Notification.Builder builder, boolean allowed) {
			return builder.setAllowSystemGeneratedContextualActions(allowed);
		}

		public static Notification.Builder setBubbleMetadata(Notification.Builder builder) {
			return builder.setBubbleMetadata(null);
		}
	}
}
