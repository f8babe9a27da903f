// Stand-in for the checks AndroidX NotificationCompatBuilder makes before it touches an action or a
// person (checkNotNull) and before it creates an API 26 builder (checkVersion); they have no name of
// their own in the library, and there is nothing to do here.
package androidx.core.app;

public final class NotificationCompatChecks {

	public static void checkVersion() {
	}

	public static void checkNotNull(Object o) {
	}
}
