// Stand-in for AndroidX NotificationCompatJellybean, whose getBundleForAction turns an invisible
// action into a Bundle: LOCK is one of its lock objects, read to initialise the class first.
package androidx.core.app;

public final class NotificationCompatJellybean {

	public static final Object LOCK = new Object();
}
