// Stand-in for Kotlin's GeneratorSequence: seed, next(seed), ... up to the first null.
package kotlin.sequences;

import kotlin.jvm.functions.Function1;

import java.util.Iterator;

public final class GeneratorSequence implements Iterable<Object> {

	private final Object seed;
	private final Function1 next;

	public GeneratorSequence(Object seed, Function1 next) {
		this.seed = seed;
		this.next = next;
	}

	@Override
	public Iterator<Object> iterator() {
		return new Iterator<Object>() {
			private Object item = seed;

			@Override
			public boolean hasNext() {
				return item != null;
			}

			@Override
			public Object next() {
				Object current = item;
				// This runs next at once, not lazily on the following hasNext as Kotlin does.
				item = next.invoke(current);
				return current;
			}
		};
	}
}
