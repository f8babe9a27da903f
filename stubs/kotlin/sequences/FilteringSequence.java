// Stand-in for Kotlin's FilteringSequence (Sequence.filterNotNull): the items not null, and its
// iterator.
package kotlin.sequences;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class FilteringSequence {

	final Iterable<Object> source;

	public FilteringSequence(Iterable<Object> source) {
		this.source = source;
	}

	/** The iterator of a FilteringSequence: the items of its source not null. */
	public static final class FilteringIterator implements Iterator<Object> {

		private final Iterator<Object> items;
		private Object next;

		public FilteringIterator(FilteringSequence sequence) {
			items = sequence.source.iterator();
		}

		@Override
		public boolean hasNext() {
			while (next == null && items.hasNext())
				next = items.next();
			return next != null;
		}

		@Override
		public Object next() {
			if (!hasNext())
				throw new NoSuchElementException();
			Object item = next;
			next = null;
			return item;
		}
	}
}
