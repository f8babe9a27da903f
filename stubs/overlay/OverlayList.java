// Stand-in for osmdroid's DefaultOverlayManager (org.osmdroid.views.overlay): the tiles layer and
// the overlays of a MapView, in drawing order.
package overlay;

import java.util.concurrent.CopyOnWriteArrayList;

public class OverlayList {
    public TileLayer tilesOverlay = new TileLayer();
    public final CopyOnWriteArrayList<MapOverlay> overlays = new CopyOnWriteArrayList<>();
}
