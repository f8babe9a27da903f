// Stand-in for osmdroid's ScaleBarOverlay (org.osmdroid.views.overlay.ScaleBarOverlay): keeps the
// settings the code writes; no bar is drawn. units: 1 metric, 2 imperial, 3 nautical.
package org.osmdroid.views.overlay;

import org.osmdroid.views.MapView;

public class ScaleBarOverlay extends Overlay {
    public float textScale = 1.0f;
    public float maxLength = -1;
    public int units = 1;

    public ScaleBarOverlay(MapView mapView) {
    }
}
