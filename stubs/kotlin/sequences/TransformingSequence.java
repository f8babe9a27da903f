// Stand-in for Kotlin's TransformingSequence (Sequence.map): each item through a function.
package kotlin.sequences;

import kotlin.jvm.functions.Function1;

import java.util.Iterator;

public final class TransformingSequence implements Iterable<Object> {

	private final Iterable<Object> source;
	private final Function1 transform;

	/**
	 * code is ignored, and Kotlin's constructor takes only the sequence and the transformer.
	 */
	public TransformingSequence(Iterable<Object> source, Function1 transform, int code) {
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
