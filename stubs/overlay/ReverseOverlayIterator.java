// Stand-in for the iterator of osmdroid's DefaultOverlayManager.overlaysReversed(): walks a list
// iterator backwards, from the top overlay down.
package overlay;

import java.util.Iterator;
import java.util.ListIterator;

public class ReverseOverlayIterator implements Iterator<MapOverlay> {
    private final ListIterator<MapOverlay> it;

    public ReverseOverlayIterator(ListIterator<MapOverlay> it) {
        this.it = it;
    }

    @Override
    public boolean hasNext() {
        return it.hasPrevious();
    }

    @Override
    public MapOverlay next() {
        return it.previous();
    }

    @Override
    public void remove() {
        it.remove();
    }
}
