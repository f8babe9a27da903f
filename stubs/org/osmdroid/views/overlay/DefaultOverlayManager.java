// Stand-in for osmdroid's DefaultOverlayManager (org.osmdroid.views.overlay.DefaultOverlayManager):
// the overlays of a MapView, in drawing order.
package org.osmdroid.views.overlay;

import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultOverlayManager {
    public final CopyOnWriteArrayList<Overlay> overlayList = new CopyOnWriteArrayList<>();
}
