// Stand-in for osmdroid's Overlay (org.osmdroid.views.overlay.Overlay): the base of everything
// kept in a MapView's overlay list. Nothing is drawn.
package overlay;

public class MapOverlay {
}
