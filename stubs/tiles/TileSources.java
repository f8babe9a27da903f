// Stand-in for osmdroid's TileSourceFactory (org.osmdroid.tileprovider.tilesource): only the name
// of the default tile source; no tiles are loaded.
package tiles;

public final class TileSources {
    public static final String defaultSource = "Mapnik";

    private TileSources() {
    }
}
