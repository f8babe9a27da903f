// Stand-in for the iterator of osmdroid's DefaultOverlayManager.overlaysReversed(): walks a list
// iterator backwards, from the top overlay down.
package org.osmdroid.views.overlay;

import java.util.Iterator;
import java.util.ListIterator;

public class ReverseOverlayIterator implements Iterator<Overlay> {
    private final ListIterator<Overlay> it;

    public ReverseOverlayIterator(ListIterator<Overlay> it) {
        this.it = it;
    }

    @Override
    public boolean hasNext() {
        return it.hasPrevious();
    }

    @Override
    public Overlay next() {
        return it.previous();
    }

    @Override
    public void remove() {
        it.remove();
    }
}
