// Stand-in for the iterator of Kotlin's FilteringSequence (o2.c_2): the items of d_2 not null.
package o2;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class c_2 implements Iterator<Object> {

	private final Iterator<Object> items;
	private Object next;

	public c_2(d_2 sequence) {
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
