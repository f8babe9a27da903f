// Stand-in for osmdroid's InfoWindow (org.osmdroid.views.overlay.infowindow.InfoWindow): nothing
// is drawn; the bubble only records the overlay it is open for (null when closed).
package popup;

public class InfoBubble {
    public Object owner;
}
