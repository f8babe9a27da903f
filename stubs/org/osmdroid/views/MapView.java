// Stand-in for osmdroid's MapView (org.osmdroid.views.MapView): a plain View, inflatable from XML,
// that keeps its overlays, centre, zoom and tile source so they can be read back. It loads no
// tiles and draws nothing. Line and marker overlays share its one info bubble.
package org.osmdroid.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import control.MapControl;
import controller.AnimatedMapControl;
import geometry.GeoCoordinate;
import java.util.List;
import overlay.MapOverlay;
import overlay.OverlayList;
import popup.InfoBubble;

public class MapView extends View {
    public final OverlayList overlayManager = new OverlayList();
    public final InfoBubble infoBubble = new InfoBubble();
    public GeoCoordinate center = new GeoCoordinate(0.0, 0.0);
    public double zoom;
    public String tileSource;
    public boolean tilesScaledToDpi;
    public boolean multiTouchControls;
    private final AnimatedMapControl controller = new AnimatedMapControl(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTileSource(String tileSource) {
        this.tileSource = tileSource;
    }

    public void setTilesScaledToDpi(boolean tilesScaledToDpi) {
        this.tilesScaledToDpi = tilesScaledToDpi;
    }

    public void setMultiTouchControls(boolean multiTouchControls) {
        this.multiTouchControls = multiTouchControls;
    }

    public List<MapOverlay> getOverlays() {
        return overlayManager.overlays;
    }

    public OverlayList getOverlayManager() {
        return overlayManager;
    }

    public MapControl getController() {
        return controller;
    }
}
