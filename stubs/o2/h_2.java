// Stand-in for Kotlin's TransformingSequence (o2.h_2, Sequence.map): each item through a function.
package o2;

import androidx.lifecycle.m0_2;

import java.util.Iterator;

public final class h_2 implements Iterable<Object> {

	private final Iterable<Object> source;
	private final m0_2 transform;

	public h_2(Iterable<Object> source, m0_2 transform, int code) {
		this.source = source;
		this.transform = transform;
	}

	@Override
	public Iterator<Object> iterator() {
		Iterator<Object> items = source.iterator();
		return new Iterator<Object>() {
			@Override
			public boolean hasNext() {
				return items.hasNext();
			}

			@Override
			public Object next() {
				return transform.invoke(items.next());
			}
		};
	}
}
