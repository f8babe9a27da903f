// Stand-in for Navigation's AppBarConfiguration (x0.b_2): the top-level destinations.
package x0;

import java.util.Set;

public final class b_2 {

	public final Set<Integer> a;

	public b_2(Set<Integer> topLevelDestinations) {
		a = topLevelDestinations;
	}
}
