// Stand-in for osmdroid's TileSourceFactory (org.osmdroid.tileprovider.tilesource.TileSourceFactory):
// only the name of the default tile source; no tiles are loaded.
package org.osmdroid.tileprovider.tilesource;

public final class TileSourceFactory {
    public static final String defaultSource = "Mapnik";

    private TileSourceFactory() {
    }
}
