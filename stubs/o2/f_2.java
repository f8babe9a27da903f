// Stand-in for Kotlin's GeneratorSequence (o2.f_2): seed, next(seed), ... up to the first null.
package o2;

import androidx.lifecycle.m0_2;

import java.util.Iterator;

public final class f_2 implements Iterable<Object> {

	private final Object seed;
	private final m0_2 next;

	public f_2(Object seed, m0_2 next) {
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
				item = next.invoke(current);
				return current;
			}
		};
	}
}
