// Stand-in for osmdroid's TilesOverlay (org.osmdroid.views.overlay.TilesOverlay): holds nothing,
// since no tiles are drawn.
package org.osmdroid.views.overlay;

public class TilesOverlay {
}
