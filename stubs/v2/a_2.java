// Stand-in for Kotlin's default Random (v2.a_2.O): a random int in [0, 2^31).
package v2;

import java.util.Random;

public final class a_2 {

	private static final Random random = new Random();

	public static int O() {
		return random.nextInt() >>> 1;
	}
}
