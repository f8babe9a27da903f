// Stand-in for Kotlin's generateSequence: seed, next(seed), ... up to the first null.
package kotlin.sequences;

import kotlin.jvm.functions.Function1;

public final class SequencesKt {

	public static GeneratorSequence generateSequence(Object seed, Function1 next) {
		return new GeneratorSequence(seed, next);
	}
}
