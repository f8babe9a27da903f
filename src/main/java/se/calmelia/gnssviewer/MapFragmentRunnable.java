package se.calmelia.gnssviewer;

import org.osmdroid.config.Configuration;

/**
 * Code 0 runs on its own thread at each resume and makes sure the map's tile cache folder exists.
 * Code 1 ends the log button's "saved" flash.
 */
public class MapFragmentRunnable implements Runnable {
    public final MapFragment fragment;
    public final int code;

    public MapFragmentRunnable(MapFragment fragment, int code) {
        this.fragment = fragment;
        this.code = code;
    }

    @Override
    public void run() {
        switch (code) {
            case 0:
                Configuration.getInstance().getOsmdroidTileCache(fragment.context).mkdirs();
                break;
            case 1:
                fragment.updateLogIcon();
                fragment.logToggleButton.setIconTint(fragment.defaultIconTint);
                break;
        }
    }
}
