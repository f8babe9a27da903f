// Stand-in for Kotlin's default Random: nextNonNegativeInt() gives a random int in [0, 2^31), as
// Random.Default.nextBits(31) does.
package kotlin.random;

public final class Random {

	private static final java.util.Random random = new java.util.Random();

	public static int nextNonNegativeInt() {
		return random.nextInt() >>> 1;
	}
}
