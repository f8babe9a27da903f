// Stand-in for AndroidX NotificationCompat's people-list helpers (below API 28).
package lists;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public final class ListHelper {

	/** The names of the persons; here they are kept as names already. */
	public static List personNames(List persons) {
		return persons == null ? null : new ArrayList(persons);
	}

	/** Both lists in order without repeats; null when both are null. */
	public static List combine(List first, List second) {
		if (first == null)
			return second;
		if (second == null)
			return first;
		LinkedHashSet union = new LinkedHashSet(first);
		union.addAll(second);
		return new ArrayList(union);
	}
}
