// Stand-in for osmdroid's DefaultConfigurationProvider
// (org.osmdroid.config.DefaultConfigurationProvider): the map settings as public fields with osmdroid's defaults. The code loads and saves them itself; nothing here reads
// them, since no tiles are fetched or cached.
package org.osmdroid.config;

import android.content.Context;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DefaultConfigurationProvider {
    public String normalizedUserAgent;
    public File osmdroidBasePath;
    public File osmdroidTileCache;
    public String userAgentValue = "osmdroid";
    public boolean debugMode;
    public boolean debugMapTileDownloader;
    public boolean debugMapView;
    public boolean debugTileProviders;
    public boolean isMapViewHardwareAccelerated = true;
    public boolean tileDownloaderFollowRedirects = true;
    public boolean mapViewRecycler = true;
    public boolean enforceTileSystemBounds;
    public final Map<String, String> additionalHttpRequestProperties = new HashMap<>();
    public long gpsWaitTime = 20000;
    public long expirationExtendedDuration;
    public long tileFileSystemCacheMaxBytes = 600L * 1024 * 1024;
    public long tileFileSystemCacheTrimBytes = 500L * 1024 * 1024;
    public Long expirationOverride;
    public short cacheMapTileCount = 9;
    public short tileDownloadThreads = 2;
    public short tileFileSystemThreads = 8;
    public short tileDownloadMaxQueueSize = 40;
    public short tileFileSystemMaxQueueSize = 40;
    public short cacheTileOvershoot;
    public int animationSpeedDefault = 1000;
    public int animationSpeedShort = 500;

    /** The base folder, or "osmdroid" in the app's files folder while none is set. Creates nothing. */
    public File getOsmdroidBasePath(Context ctx) {
        return osmdroidBasePath != null ? osmdroidBasePath : new File(ctx.getFilesDir(), "osmdroid");
    }

    /** The tile cache folder, or "tiles" in the base folder while none is set. Creates nothing. */
    public File getOsmdroidTileCache(Context ctx) {
        return osmdroidTileCache != null ? osmdroidTileCache : new File(getOsmdroidBasePath(ctx), "tiles");
    }
}
