// Stand-in for osmdroid's InfoWindow (org.osmdroid.views.overlay.infowindow.InfoWindow): nothing
// is drawn; the window only records the overlay it is open for (null when closed).
package org.osmdroid.views.overlay.infowindow;

public class InfoWindow {
    public Object relatedObject;
}
