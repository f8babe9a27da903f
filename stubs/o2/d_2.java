// Stand-in for Kotlin's FilteringSequence (o2.d_2, Sequence.filterNotNull): the items not null.
package o2;

public final class d_2 {

	final Iterable<Object> source;

	public d_2(Iterable<Object> source) {
		this.source = source;
	}
}
