// Stand-in for the default value of AndroidX NotificationCompat.Action's semantic field.
package actioncompat;

public final class ActionHelper {

	public static final Object DEFAULT = new Object();
}
