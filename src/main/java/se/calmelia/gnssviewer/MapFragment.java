/*
 * Shows an osmdroid map with the logged tracks, waypoints, current GNSS position and an optional
 * speed vector, next to speed, course and distance readouts and a row of action buttons. onAttach
 * keeps the context; onCreateView binds the views, loads the drawables, loads or saves the
 * osmdroid configuration through the default SharedPreferences, adds the scale bar and tap overlay
 * as the first two overlays, and creates a one-second RepeatingTimer. redrawOverlays rebuilds
 * every later overlay from the shared GnssLogStore and MapSettings singletons. onResume clears
 * paused, redraws, starts the timer and registers fixListener with MainActivity; onPause sets
 * paused, unregisters the listener and stops the timer callbacks, and while paused a redraw does
 * nothing.
 */
package se.calmelia.gnssviewer;

import se.calmelia.gnssviewer.RepeatingTimer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;

import geo.Sweref99Bounds;
import projection.Sweref99Converter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.config.DefaultConfigurationProvider;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.tileprovider.util.StorageUtils;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.DefaultOverlayManager;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.ReverseOverlayIterator;
import org.osmdroid.views.overlay.ScaleBarOverlay;
import org.osmdroid.views.overlay.infowindow.InfoWindow;

import se.tg3.gpsviewer.R;

/**
 * Every field is public, and each helper object built here (listeners, runnables, overlay
 * callbacks) is given a reference to this fragment.
 */
public class MapFragment extends androidx.fragment.app.Fragment {
    public static final int INITIAL_STATE = 0;
    public View rootView;
    public Context context;
    public MapView mapView;
    public ScaleBarOverlay scaleBarOverlay;
    public ConstraintLayout rootLayout;
    public MaterialButton copyPositionButton;
    public MaterialButton sharePositionButton;
    public MaterialButton logToggleButton;
    public Drawable logEnabledIcon;
    public Drawable logDisabledIcon;
    public Drawable logSavedIcon;
    /**
     * Filled from a resource array in onCreateView. North, east, south and west are read from
     * indices 0, 2, 4 and 6, and redrawOverlays indexes it from 0 to 7, so it needs eight entries
     * in 45-degree steps starting at north.
     */
    public String[] cardinalDirections;
    public String northLabel;
    public String eastLabel;
    public String southLabel;
    public String westLabel;
    public TextView speedText;
    public TextView courseText;
    public TextView distanceText;
    public TextView trackDistanceText;
    public ImageView warningIcon;
    public String serviceErrorText;
    public Drawable endMarkerIcon;
    public Drawable startMarkerIcon;
    public Drawable waypointMarkerIcon;
    public Drawable gnssPositionIcon;
    public Drawable courseNoneIcon;
    /**
     * Filled in onCreateView in 45-degree steps: index 0 is north, then NE, E, SE, S, SW, W and NW
     * going clockwise.
     */
    public final Drawable[] courseIcons = new Drawable[8];
    public MaterialButton followGnssButton;
    /**
     * Set to false in onCreateView. The follow state that redrawOverlays actually reads is
     * settings.mapFollowGnss.
     */
    public boolean gnssFollowing;
    public ColorStateList defaultIconTint;
    /**
     * Written only by onPause and onResume, and checked at the start of redrawOverlays.
     */
    public boolean paused;
    public GnssLogStore logRecorder;
    public TextView copyrightText;
    /**
     * Stays null until onCreateView creates it, so onPause checks it for null before removing
     * callbacks.
     */
    public RepeatingTimer updateTimer = null;
    /**
     * The one listener instance that onResume registers with MainActivity and onPause clears. The
     * tap overlay gets its own separate MapFragmentListener.
     */
    public final MapFragmentListener fixListener = new MapFragmentListener(this);
    /**
     * The shared MapSettings singleton, taken in onCreateView. Other classes change the same
     * object, and redrawOverlays reads the latest values from it.
     */
    public MapSettings settings;

    /**
     * Returns a whole-number speed when settings.showSpeed is set, and a pace (time per unit)
     * otherwise. Any negative speed returns an empty string. For example, speed 2.5 with
     * speedFactor 3.6 gives 9.0, which rounds to 9 and is formatted with speedFormat, or with "%d"
     * when includeUnit is false.
     */
    public final String formatSpeed(float speed, boolean includeUnit) {
        if (speed >= 0.0f) {
            if (settings.showSpeed) {
                int roundedSpeed = Math.round(speed * settings.speedFactor);
                if (includeUnit) {
                    return String.format(Locale.getDefault(), settings.speedFormat, roundedSpeed);
                } else {
                    return String.format(Locale.getDefault(), "%d", roundedSpeed);
                }
            }
            // A speed of exactly 0 skips this branch, so the division below never divides by zero,
            // and pace mode returns an empty string. Example: speed 2.5 and factor 3.6 give 3600 /
            // 9 = 400 seconds per unit, which is passed to formatDuration.
            if (speed > 0.0f) {
                float secondsPerUnit = 3600.0f / (speed * settings.speedFactor);
                String paceText = TextFormatter.formatDuration(Math.round(secondsPerUnit));
                // 5999.5 rounds up to 6000 seconds (100 minutes), so only paces that round to less
                // than that are shown; slower paces fall through to the empty string.
                if (secondsPerUnit < 5999.5f) {
                    if (includeUnit) {
                        return String.format(Locale.getDefault(), settings.paceFormat, paceText);
                    } else {
                        return String.format(Locale.getDefault(), "%s", paceText);
                    }
                }
            }
        }
        return "";
    }

    /**
     * Stores the follow state in the shared settings as well as tinting the button. redrawOverlays
     * reads settings.mapFollowGnss, not the button.
     */
    public final void updateFollowIcon(boolean checked) {
        settings.mapFollowGnss = checked;
        if (checked) {
            followGnssButton.setIconTint(ColorStateList.valueOf(Color.GREEN));
        } else {
            // This restores the tint captured in onCreateView() before any green tint was applied.
            followGnssButton.setIconTint(defaultIconTint);
        }
    }

    /**
     * Only the icon changes here. Any tint left by showLogSavedFeedback or updateFollowIcon stays
     * as it is.
     */
    public final void updateLogIcon() {
        Drawable newIcon = settings.logIsEnabled ? logEnabledIcon : logDisabledIcon;
        logToggleButton.setIcon(newIcon);
    }

    public final void showLogSavedFeedback() {
        logToggleButton.setIcon(logSavedIcon);
        logToggleButton.setIconTint(ColorStateList.valueOf(Color.GREEN));
        // Shows the "saved" icon briefly, then a posted runnable takes over. The delay is 333 ms
        // when logInterval is below 5 and 1000 ms otherwise.
        new Handler(Looper.getMainLooper())
                .postDelayed(new MapFragmentRunnable(this, 1), settings.logInterval < 5 ? 333 : 1000);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_map, container, false);
        settings = MapSettings.getInstance();
        // Creates the shared log store the first time it is needed, so logRecorder is never null
        // once this method has run.
        if (GnssLogStore.instance == null) {
            GnssLogStore.instance = new GnssLogStore();
        }
        logRecorder = GnssLogStore.instance;

        rootLayout = rootView.findViewById(R.id.map_root);
        copyPositionButton = rootView.findViewById(R.id.map_copy_position_button);
        sharePositionButton = rootView.findViewById(R.id.map_share_position_button);
        logToggleButton = rootView.findViewById(R.id.map_log_on_button);
        speedText = rootView.findViewById(R.id.map_data_speed);
        courseText = rootView.findViewById(R.id.map_data_course);
        distanceText = rootView.findViewById(R.id.map_data_distance);
        trackDistanceText = rootView.findViewById(R.id.map_data_track_distance);
        warningIcon = rootView.findViewById(R.id.map_warning_icon);
        followGnssButton = rootView.findViewById(R.id.map_follow_gnss_button);
        copyrightText = rootView.findViewById(R.id.map_copyright_text);
        defaultIconTint = followGnssButton.getIconTint();

        // context must already be set by onAttach() before this point; every drawable load below
        // depends on it.
        endMarkerIcon = ContextCompat.getDrawable(context, R.drawable.ic_waypoint_red);
        startMarkerIcon = ContextCompat.getDrawable(context, R.drawable.ic_waypoint_green);
        waypointMarkerIcon = ContextCompat.getDrawable(context, R.drawable.ic_waypoint_blue);
        gnssPositionIcon = ContextCompat.getDrawable(context, R.drawable.ic_gnss_position);
        logDisabledIcon = ContextCompat.getDrawable(context, R.drawable.ic_log_disabled);
        logEnabledIcon = ContextCompat.getDrawable(context, R.drawable.ic_log_enabled);
        logSavedIcon = ContextCompat.getDrawable(context, R.drawable.ic_log_saved);

        ConstraintLayout.LayoutParams copyrightLayoutParams = (ConstraintLayout.LayoutParams)copyrightText.getLayoutParams();
        copyrightLayoutParams.setMargins(0, 0, 0, settings.bottomNavViewHeight);
        copyrightText.requestLayout();

        // Every other entry is taken, because the array interleaves the intercardinal directions
        // between the four main ones.
        cardinalDirections = getResources().getStringArray(R.array.cardinal_directions);
        northLabel = cardinalDirections[0];
        eastLabel = cardinalDirections[2];
        southLabel = cardinalDirections[4];
        westLabel = cardinalDirections[6];
        courseIcons[0] = ContextCompat.getDrawable(context, R.drawable.ic_course_n);
        courseIcons[1] = ContextCompat.getDrawable(context, R.drawable.ic_course_ne);
        courseIcons[2] = ContextCompat.getDrawable(context, R.drawable.ic_course_e);
        courseIcons[3] = ContextCompat.getDrawable(context, R.drawable.ic_course_se);
        courseIcons[4] = ContextCompat.getDrawable(context, R.drawable.ic_course_s);
        courseIcons[5] = ContextCompat.getDrawable(context, R.drawable.ic_course_sw);
        courseIcons[6] = ContextCompat.getDrawable(context, R.drawable.ic_course_w);
        courseIcons[7] = ContextCompat.getDrawable(context, R.drawable.ic_course_nw);
        courseNoneIcon = ContextCompat.getDrawable(context, R.drawable.ic_course_none);

        copyPositionButton.setEnabled(false);
        sharePositionButton.setEnabled(false);

        updateLogIcon();
        // An exportFormat of 0 selects the GPX icon, and any other value selects the CSV icon.
        Drawable exportIcon = settings.exportFormat == 0 ? ContextCompat.getDrawable(context, R.drawable.ic_export_gpx) : ContextCompat.getDrawable(context, R.drawable.ic_export_csv);
        MaterialButton exportButton = rootView.findViewById(R.id.map_export_button);
        exportButton.setIcon(exportIcon);

        // The simulation notice is shown only while simulated speed and course are turned on.
        int simulationOngoingVisibility = settings.useSimulatedSpeedCourse ? View.VISIBLE : View.GONE;
        rootView.findViewById(R.id.map_simulation_ongoing).setVisibility(simulationOngoingVisibility);

        // The osmdroid configuration is handled in one of two ways. If there is no stored base
        // path, or the stored path no longer exists, the paths are chosen and the whole
        // configuration is written to the default SharedPreferences. Otherwise every value is read
        // back from the preferences, and each missing key keeps the value the configuration
        // already holds.
        DefaultConfigurationProvider configuration = Configuration.getInstance();
        Context ctx = context;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Built as the package name plus "/" plus versionCode, for example "pkg/12". If the
        // package lookup fails it stays as the bare package name.
        String userAgent = null;
        if (ctx != null) {
            userAgent = ctx.getPackageName();
            try {
                PackageManager pm = ctx.getPackageManager();
                PackageInfo pi = pm.getPackageInfo(userAgent, PackageManager.GET_META_DATA);
                userAgent += "/" + pi.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // at least now we have the package name...
            }
        }
        configuration.normalizedUserAgent = userAgent;
        if (prefs.getString("osmdroid.basePath", null) == null || !new File(prefs.getString("osmdroid.basePath", null)).exists()) {
            File prefsBasePath = configuration.getOsmdroidBasePath(ctx);
            File prefsCachePath = configuration.getOsmdroidTileCache(ctx);
            // When the default base path is missing or cannot be written, the app's own files
            // directory is used instead: files/osmdroid as the base path and files/osmdroid/tiles
            // as the cache, which is created here.
            if (!prefsBasePath.exists() || !StorageUtils.isWritable(prefsBasePath)) {
                File f = new File(ctx.getFilesDir(), "osmdroid");
                prefsCachePath = new File(f, "tiles");
                prefsCachePath.mkdirs();
                prefsBasePath = f;
            }
            // This first editor stores only the two paths. The second editor below writes them
            // again, together with the rest of the configuration.
            SharedPreferences.Editor edit = prefs.edit();
            edit.putString("osmdroid.basePath", prefsBasePath.getAbsolutePath());
            edit.putString("osmdroid.cachePath", prefsCachePath.getAbsolutePath());
            edit.apply();
            configuration.osmdroidBasePath = prefsBasePath;
            configuration.osmdroidTileCache = prefsCachePath;
            configuration.userAgentValue = context.getPackageName();
            edit = prefs.edit();
            edit.putString("osmdroid.basePath", configuration.getOsmdroidBasePath(null).getAbsolutePath());
            edit.putString("osmdroid.cachePath", configuration.getOsmdroidTileCache(null).getAbsolutePath());
            edit.putBoolean("osmdroid.DebugMode", configuration.debugMode);
            edit.putBoolean("osmdroid.DebugDownloading", configuration.debugMapTileDownloader);
            edit.putBoolean("osmdroid.DebugMapView", configuration.debugMapView);
            edit.putBoolean("osmdroid.DebugTileProvider", configuration.debugTileProviders);
            edit.putBoolean("osmdroid.HardwareAcceleration", configuration.isMapViewHardwareAccelerated);
            edit.putBoolean("osmdroid.TileDownloaderFollowRedirects", configuration.tileDownloaderFollowRedirects);
            edit.putString("osmdroid.userAgentValue", configuration.userAgentValue);
            // Stale header keys are removed before the current ones are written, so a request
            // property deleted from the configuration does not come back on the next load.
            for (String key : prefs.getAll().keySet()) {
                if (key.startsWith("osmdroid.additionalHttpRequestProperty.")) {
                    edit.remove(key);
                }
            }
            for (Map.Entry<String, String> additional : configuration.additionalHttpRequestProperties.entrySet()) {
                edit.putString("osmdroid.additionalHttpRequestProperty." + additional.getKey(), additional.getValue());
            }
            edit.putLong("osmdroid.gpsWaitTime", configuration.gpsWaitTime);
            edit.putInt("osmdroid.cacheMapTileCount", configuration.cacheMapTileCount);
            edit.putInt("osmdroid.tileDownloadThreads", configuration.tileDownloadThreads);
            edit.putInt("osmdroid.tileFileSystemThreads", configuration.tileFileSystemThreads);
            edit.putInt("osmdroid.tileDownloadMaxQueueSize", configuration.tileDownloadMaxQueueSize);
            edit.putInt("osmdroid.tileFileSystemMaxQueueSize", configuration.tileFileSystemMaxQueueSize);
            edit.putLong("osmdroid.ExpirationExtendedDuration", configuration.expirationExtendedDuration);
            Long override = configuration.expirationOverride;
            // The override is written only when it is set. On load, a missing key leaves the field
            // unchanged and a stored -1 turns it back into null.
            if (override != null) {
                edit.putLong("osmdroid.ExpirationOverride", override);
            }
            edit.putInt("osmdroid.ZoomSpeedDefault", configuration.animationSpeedDefault);
            edit.putInt("osmdroid.animationSpeedShort", configuration.animationSpeedShort);
            edit.putBoolean("osmdroid.mapViewRecycler", configuration.mapViewRecycler);
            edit.putInt("osmdroid.cacheTileOvershoot", configuration.cacheTileOvershoot);
            edit.putBoolean("osmdroid.enforceTileSystemBounds", configuration.enforceTileSystemBounds);
            edit.apply();
        } else {
            configuration.osmdroidBasePath = new File(prefs.getString("osmdroid.basePath", configuration.getOsmdroidBasePath(ctx).getAbsolutePath()));
            configuration.osmdroidTileCache = new File(prefs.getString("osmdroid.cachePath", configuration.getOsmdroidTileCache(ctx).getAbsolutePath()));
            configuration.debugMode = prefs.getBoolean("osmdroid.DebugMode", configuration.debugMode);
            configuration.debugMapTileDownloader = prefs.getBoolean("osmdroid.DebugDownloading", configuration.debugMapTileDownloader);
            configuration.debugMapView = prefs.getBoolean("osmdroid.DebugMapView", configuration.debugMapView);
            configuration.debugTileProviders = prefs.getBoolean("osmdroid.DebugTileProvider", configuration.debugTileProviders);
            configuration.isMapViewHardwareAccelerated = prefs.getBoolean("osmdroid.HardwareAcceleration", configuration.isMapViewHardwareAccelerated);
            configuration.userAgentValue = prefs.getString("osmdroid.userAgentValue", ctx.getPackageName());
            Map<String, String> h = configuration.additionalHttpRequestProperties;
            // The header map is cleared and then refilled from the prefixed keys with the prefix
            // removed, so "osmdroid.additionalHttpRequestProperty.X" becomes the header "X".
            if (h != null) {
                h.clear();
                for (String key : prefs.getAll().keySet()) {
                    if (key != null && key.startsWith("osmdroid.additionalHttpRequestProperty.")) {
                        String key2 = key.substring("osmdroid.additionalHttpRequestProperty.".length());
                        configuration.additionalHttpRequestProperties.put(key2, prefs.getString(key, null));
                    }
                }
            }
            configuration.gpsWaitTime = prefs.getLong("osmdroid.gpsWaitTime", configuration.gpsWaitTime);
            // These values are stored as ints and cast to short, so a stored value outside the
            // short range wraps; for example 40000 becomes -25536.
            configuration.tileDownloadThreads = (short)prefs.getInt("osmdroid.tileDownloadThreads", configuration.tileDownloadThreads);
            configuration.tileFileSystemThreads = (short)prefs.getInt("osmdroid.tileFileSystemThreads", configuration.tileFileSystemThreads);
            configuration.tileDownloadMaxQueueSize = (short)prefs.getInt("osmdroid.tileDownloadMaxQueueSize", configuration.tileDownloadMaxQueueSize);
            configuration.tileFileSystemMaxQueueSize = (short)prefs.getInt("osmdroid.tileFileSystemMaxQueueSize", configuration.tileFileSystemMaxQueueSize);
            long mExpirationExtendedDuration = prefs.getLong("osmdroid.ExpirationExtendedDuration", configuration.expirationExtendedDuration);
            // A negative stored duration is clamped to 0.
            if (mExpirationExtendedDuration < 0) {
                configuration.expirationExtendedDuration = Long.valueOf(0);
            } else {
                configuration.expirationExtendedDuration = Long.valueOf(mExpirationExtendedDuration);
            }
            configuration.mapViewRecycler = prefs.getBoolean("osmdroid.mapViewRecycler", configuration.mapViewRecycler);
            configuration.animationSpeedDefault = prefs.getInt("osmdroid.ZoomSpeedDefault", configuration.animationSpeedDefault);
            configuration.animationSpeedShort = prefs.getInt("osmdroid.animationSpeedShort", configuration.animationSpeedShort);
            configuration.cacheTileOvershoot = (short)prefs.getInt("osmdroid.cacheTileOvershoot", configuration.cacheTileOvershoot);
            configuration.tileDownloaderFollowRedirects = prefs.getBoolean("osmdroid.TileDownloaderFollowRedirects", configuration.tileDownloaderFollowRedirects);
            // This setting defaults to false when the key is missing, not to the current
            // configuration value.
            configuration.enforceTileSystemBounds = prefs.getBoolean("osmdroid.enforceTileSystemBounds", false);
            if (prefs.contains("osmdroid.ExpirationOverride")) {
                configuration.expirationOverride = prefs.getLong("osmdroid.ExpirationOverride", -1);
                if (configuration.expirationOverride == -1) {
                    configuration.expirationOverride = null;
                }
            }
        }
        // If the cache limit is larger than the free space plus the current size of cache.db, the
        // limit is lowered to 95 % of that sum and the trim target to 90 %. Example: 1000 MB free
        // plus a 200 MB cache gives a limit of 1140 MB and a trim target of 1080 MB.
        long cacheSize = 0;
        File dbFile = new File(configuration.getOsmdroidTileCache(null).getAbsolutePath() + File.separator + "cache.db");
        if (dbFile.exists()) {
            cacheSize += dbFile.length();
        }
        long handleFreeSpace = configuration.getOsmdroidTileCache(null).getFreeSpace();
        if (configuration.tileFileSystemCacheMaxBytes > handleFreeSpace + cacheSize) {
            configuration.tileFileSystemCacheMaxBytes = (long)((handleFreeSpace + cacheSize) * 0.95); // leave 5% free space
            configuration.tileFileSystemCacheTrimBytes = (long)((handleFreeSpace + cacheSize) * 0.9); // leave some space
        }
        // This last assignment replaces every userAgentValue set earlier in this method, including
        // the value just saved to or read from the preferences.
        configuration.userAgentValue = "se.tg3.gpsviewer.v58";

        mapView = rootView.findViewById(R.id.map);
        mapView.setTileSource(TileSourceFactory.defaultSource);
        // Tiles are drawn without DPI scaling, and multi-touch gestures such as pinch zoom are
        // turned on.
        mapView.setTilesScaledToDpi(false);
        mapView.setMultiTouchControls(true);

        scaleBarOverlay = new ScaleBarOverlay(mapView);
        scaleBarOverlay.textScale = 1.0f;
        scaleBarOverlay.maxLength = -1;
        // Maps scaleUnits 2 to 3 and 1 to 2; any other value becomes 1.
        scaleBarOverlay.units = settings.scaleUnits == 2 ? 3 : settings.scaleUnits == 1 ? 2 : 1;
        scaleBarOverlay.maxLength = -1;
        // The scale bar is at index 0 and the tap overlay at index 1. redrawOverlays keeps exactly
        // the first two entries, so adding anything before these two would cause it to be removed
        // on redraw.
        mapView.getOverlays().add(scaleBarOverlay);
        gnssFollowing = false;

        TapOverlay tapOverlay = new TapOverlay();
        tapOverlay.listener = new MapFragmentListener(this);
        mapView.getOverlays().add(tapOverlay);

        // The timer fires every 1000 ms. It is started in onResume() and its callbacks are removed
        // in onPause().
        updateTimer = new RepeatingTimer(1000, new MapOverlayCallback(this, 4));

        // Each button is given its own ButtonClickListener, built with this fragment and a
        // distinct integer from 0 to 7.
        copyPositionButton.setOnClickListener(new ButtonClickListener(this, 0));
        sharePositionButton.setOnClickListener(new ButtonClickListener(this, 1));
        logToggleButton.setOnClickListener(new ButtonClickListener(this, 2));
        rootView.findViewById(R.id.map_log_clear_button).setOnClickListener(new ButtonClickListener(this, 3));
        rootView.findViewById(R.id.map_follow_gnss_button).setOnClickListener(new ButtonClickListener(this, 4));
        rootView.findViewById(R.id.map_export_button).setOnClickListener(new ButtonClickListener(this,5));
        copyrightText.setOnClickListener(new ButtonClickListener(this,6));
        warningIcon.setOnClickListener(new ButtonClickListener(this,7));

        ViewTreeObserver vto = rootLayout.getViewTreeObserver();
        // The listener is called on every global layout pass of the root layout, not only on the
        // first one.
        vto.addOnGlobalLayoutListener(new LayoutChangeListener(this));

        return rootView;
    }

    /**
     * A gnssTime of 1 shows the time in UTC with the label "UTC". Any other value shows local time
     * followed by timeZoneName, with its argument true only when gnssTime is 2.
     */
    public final String formatTime(long timestamp) {
        return TextFormatter.formatTimeOfDay(timestamp, settings.gnssTime == 1) + " " + (settings.gnssTime == 1 ? "UTC" : TextFormatter.timeZoneName(settings.gnssTime == 2));
    }

    /**
     * Format 4 uses SWEREF 99 grid coordinates, but only inside Sweref99Bounds; format 3 uses UTM.
     * Everything else, including format 4 outside the bounds or a null UTM result, falls back to
     * latitude and longitude. With toClipboard set the result is a single line with dot decimals;
     * without it the result is two labelled lines for marker titles.
     */
    public final String formatPosition(double lat, double lon, boolean toClipboard) {
        String pos = null;
        if (settings.coordinateFormat == 4 && Sweref99Bounds.contains(lat, lon)) {
            double[] swerefPos = Sweref99Converter.toGrid(lat, lon, settings.sweref99Projection);
            // settings.sweref99Projection has to be a valid index both into this resource array
            // and for Sweref99Converter.
            String projection = getResources().getStringArray(R.array.sweref99_projections)[settings.sweref99Projection];
            if (toClipboard) {
                // Locale.US fixes the decimal separator to a dot for clipboard text, whatever the
                // device locale is.
                pos = String.format(Locale.US, "%.3f %.3f %s", swerefPos[0], swerefPos[1], projection);
            } else {
                pos = String.format(Locale.getDefault(), "%s %s\n%s %.3f\u2003%s %.3f",
                        getString(R.string.sweref99), projection,
                        getString(R.string.north_abbreviated), swerefPos[0],
                        getString(R.string.east_abbreviated),  swerefPos[1]
                );
            }
        } else if (settings.coordinateFormat == 3) {
            Triple utmPos = UtmConverter.convert(lat, lon);
            if (utmPos != null) {
                if (toClipboard) {
                    pos = utmPos.first + " " + utmPos.second + " " + utmPos.third;
                    // The UTM parts are joined as plain strings, so any decimal commas are changed
                    // to dots here.
                    pos = pos.replace(',', '.');
                } else {
                    pos = String.format(Locale.US, "%s %s %s\n%s %s\u2003%s %s",
                            getString(R.string.utm), getString(R.string.utm_grid_zone).toLowerCase(), utmPos.third,
                            getString(R.string.east_abbreviated), utmPos.first,
                            getString(R.string.north_abbreviated), utmPos.second
                    );
                }
            }
        }
        if (pos == null) {
            // Latitude and longitude, also used when no UTM position could be computed
            String latitude = TextFormatter.formatLatitude(lat, settings.coordinateFormat, northLabel, southLabel);
            String longitude = TextFormatter.formatLongitude(lon, settings.coordinateFormat, eastLabel, westLabel);
            if (toClipboard) {
                pos = (latitude + " " + longitude).replace(',', '.');
            } else {
                pos = String.format(Locale.US, "%s %s\n%s %s",
                        getString(R.string.latitude), latitude,
                        getString(R.string.longitude), longitude
                );
            }
        }
        return pos;
    }

    /**
     * Builds a content URI for the file in the same way FileProvider maps paths, then opens a
     * share chooser with the file as the only stream. A null file shows a snackbar. If the
     * canonical path cannot be resolved, or the file is not under any configured root, an
     * IllegalArgumentException is thrown.
     */
    public final void shareFile(File file, String subject, String mimeType) {
        if (file == null) {
            showSnackbar(R.string.create_export_file_failed);
            return;
        }
        String authority = "se.calmelia.gnssviewer.mapfragment";

        Uri contentUri;
        FileProvider.SimplePathStrategy providerInfo = FileProvider.getPathStrategy(context, authority);
        String filepath;
        try {
            filepath = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        Map.Entry<String, File> currentOption = null;
        // The longest matching root wins, so a file under nested roots is mapped through the most
        // specific one.
        for (Map.Entry<String, File> option : providerInfo.mRoots.entrySet()) {
            String rootPath = option.getValue().getPath();
            if (filepath.startsWith(rootPath)
                    && (currentOption == null
                    || rootPath.length() > currentOption.getValue().getPath().length())) {
                currentOption = option;
            }
        }
        if (currentOption == null) {
            throw new IllegalArgumentException("Failed to find configured root that contains "
                    + filepath);
        }
        String path;
        String rootPath = currentOption.getValue().getPath();
        // Removes the root prefix and its separator. For example, with root /files/export, the
        // path /files/export/a.gpx becomes a.gpx.
        if (rootPath.endsWith("/")) {
            path = filepath.substring(rootPath.length());
        } else {
            path = filepath.substring(rootPath.length() + 1);
        }
        // The result is the encoded root name, a slash, then the relative path encoded with its
        // slashes kept; for example "exports/a.gpx" under the content authority.
        path = Uri.encode(currentOption.getKey()) + '/' + Uri.encode(path, "/");
        contentUri = new Uri.Builder().scheme("content").authority(providerInfo.mAuthority).encodedPath(path).build();

        ShareCompat.IntentBuilder builder = new ShareCompat.IntentBuilder(context);
        builder.mIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        builder.mIntent.setType(mimeType);
        // The stream list can still be null before the first stream is added, so it is created
        // here.
        if (builder.mStreams == null) builder.mStreams = new ArrayList<>();
        builder.mStreams.add(contentUri);
        builder.startChooser();
    }

    public final void showSnackbar(int resourceId) {
        // requireActivity throws if the fragment is not attached. The snackbar is anchored so that
        // it appears above the bottom navigation view.
        View anchor = requireActivity().findViewById(R.id.bottom_navigation_view);
        View parent = requireActivity().findViewById(android.R.id.content);
        Snackbar snackbar = Snackbar.make(parent, resourceId, Snackbar.LENGTH_LONG);
        snackbar.setAnchorView(anchor);
        snackbar.show();
    }

    public final void showSnackbarText(String snackbarText) {
        View anchor = requireActivity().findViewById(R.id.bottom_navigation_view);
        View parent = requireActivity().findViewById(android.R.id.content);
        Snackbar snackbar = Snackbar.make(parent, snackbarText, Snackbar.LENGTH_LONG);
        snackbar.setAnchorView(anchor);
        snackbar.show();
    }

    /**
     * Removes every overlay after the first two, then adds them back in drawing order: each track
     * with its start marker and end marker, then the waypoints, the speed vector, and the
     * current-position marker. Finally it recentres the map if following is on and invalidates the
     * view.
     */
    public final void redrawOverlays() {
        // Nothing is rebuilt while the fragment is paused; onResume() calls this again on resume.
        if (paused) {
            return;
        }

        // The log store is driven through event codes here: event 5 is sent once, then event 6 is
        // sent repeatedly, and each call returns the next GnssLogTrack until it returns null.
        logRecorder.handleEvent(11, null, 0, 0.0);
        List<Overlay> overlays = mapView.getOverlays();
        if (overlays.size() > 2) {
            // Remove all but the first two (scale bar and tap overlay)
            overlays.subList(2, overlays.size()).clear();
        }
        logRecorder.handleEvent(5, null, 0, 0.0);
        // Recreate tracks
        GnssLogTrack nextTrack;
        while ((nextTrack = (GnssLogTrack)logRecorder.handleEvent(6, null, 0, 0.0)) != null) {
            // Tracks with a sourceId of -1 are left off the map.
            if (nextTrack.sourceId == -1) {
                continue;
            }
            List<Pos2> logPositions = nextTrack.positions;
            List<GeoPoint> points = new ArrayList<>(logPositions.size());
            for (Pos2 position : logPositions) {
                points.add(new GeoPoint(position.lat, position.lng));
            }
            boolean ongoing = false;
            // A track counts as ongoing when it is visible and logging is on. Ongoing tracks are
            // drawn with plain Polyline and Marker objects and have no end flag; finished tracks
            // use TrackOverlay and WaypointOverlay with the callback codes 0, 1 and 2.
            if (nextTrack.visible && settings.logIsEnabled) {
                ongoing = true;
            }
            // Every track drawn here must have at least one position; an empty list throws
            // IndexOutOfBoundsException.
            Pos2 first = logPositions.get(0);
            Pos2 last = logPositions.get(logPositions.size() - 1);
            String timeStart = formatTime(first.timeUtc);
            String timeEnd = formatTime(last.timeUtc);

            Polyline polyline;
            if (ongoing) {
                polyline = new Polyline(mapView);
            } else {
                polyline = new TrackOverlay(mapView, nextTrack.sourceId, new MapOverlayCallback(this, 0));
            }
            // trackDistanceText is overwritten for every track, so the last track processed
            // decides what is shown. If that track is finished the text is "0", even when an
            // earlier track is ongoing.
            double distance = nextTrack.trackLength * settings.distanceFactor;
            if (ongoing) {
                trackDistanceText.setText(String.format(Locale.getDefault(), settings.trackDistanceFormat, distance));
            } else {
                trackDistanceText.setText("0");
            }
            String distStr = String.format(Locale.getDefault(), settings.distanceFormat, distance);
            // The formatted length becomes the polyline's title.
            polyline.title = distStr;
            polyline.geodesic = true;
            polyline.outlinePaint.setColor(Color.GRAY);
            polyline.setPoints(points);
            overlays.add(polyline);

            Marker startMarker;
            if (ongoing) {
                startMarker = new Marker(mapView);
            } else {
                startMarker = new WaypointOverlay(mapView, nextTrack.sourceId, new MapOverlayCallback(this, 1));
            }
            String markerTitle = formatPosition(first.lat, first.lng, false) + "\n" + timeStart;
            if(startMarkerIcon != null){
                startMarker.icon = startMarkerIcon;
            } else {
                startMarker.setDefaultIcon();
            }
            startMarker.title = markerTitle;
            startMarker.setPosition(points.get(0));
            // Anchoring at horizontal centre and bottom places the bottom tip of the pin icon on
            // the point.
            startMarker.anchorU = 0.5f;
            startMarker.anchorV = 1.0f;
            overlays.add(startMarker);

            if (!ongoing) {
                // Only show end flag if track has been "ended"
                WaypointOverlay endMarker = new WaypointOverlay(mapView, nextTrack.sourceId, new MapOverlayCallback(this,2));
                markerTitle = formatPosition(last.lat, last.lng, false) + "\n" + timeEnd;
                if(endMarkerIcon != null){
                    endMarker.icon = endMarkerIcon;
                } else {
                    endMarker.setDefaultIcon();
                }
                endMarker.title = markerTitle;
                endMarker.setPosition(points.get(points.size() - 1));
                endMarker.anchorU = 0.5f;
                endMarker.anchorV = 1.0f;
                overlays.add(endMarker);
            }
        }
        List<GnssLogWaypoint> logWaypoints = null;
        if (!logRecorder.waypoints.isEmpty()) {
            logWaypoints = logRecorder.waypoints;
        }
        if (logWaypoints != null) {
            for (GnssLogWaypoint waypoint : logWaypoints) {
                // Waypoints with a type of -1 are skipped.
                if (waypoint.type == -1) {
                    continue;
                }
                Pos2 position = waypoint.position;
                String time = formatTime(position.timeUtc);
                String markerTitle = formatPosition(position.lat, position.lng, false) + "\n" + time;
                // The waypoint type is passed to WaypointOverlay in the same argument position
                // that tracks use for their sourceId.
                WaypointOverlay marker = new WaypointOverlay(mapView, waypoint.type, new MapOverlayCallback(this, 3));
                if(waypointMarkerIcon != null){
                    marker.icon = waypointMarkerIcon;
                } else {
                    marker.setDefaultIcon();
                }
                marker.title = markerTitle;
                double lat = position.lat;
                double lon = position.lng;
                marker.position = new GeoPoint(lat, lon, 0.0);
                if (marker.isInfoWindowOpen()) {
                    marker.closeInfoWindow();
                    marker.showInfoWindow();
                }
                marker.anchorU = 0.5f;
                marker.anchorV = 1.0f;
                overlays.add(marker);
            }
        }
        double centerLatitude = settings.latitude;
        double centerLongitude = settings.longitude;
        // The vector is drawn only when it is turned on, the speed is at least 0.1 and the course
        // is known (not negative). Mode 1 makes its length speed multiplied by
        // showSpeedVectorLengthTime; any other non-zero mode uses the fixed
        // showSpeedVectorLengthDistance.
        if (settings.speedVector != 0 && settings.speed >= 0.1f && settings.course >= 0.0f) {  // Direction
            double distance = settings.speedVector == 1 ? settings.speed * settings.showSpeedVectorLengthTime : settings.showSpeedVectorLengthDistance;
            double radiansPerDegree = 0.01745329252;
            double azimuth = settings.course * radiansPerDegree;
            // Specify line endpoint in angles, relative to the current position
            double deltaLatitude = Math.cos(azimuth) * distance / 6371000.0 * 57.295779513;
            double deltaLongitude = Math.sin(azimuth) * distance / (Math.cos(radiansPerDegree * centerLatitude) * 6371000.0) * 57.295779513;
            List<GeoPoint> track = new ArrayList<>(2);
            track.add(new GeoPoint(centerLatitude, centerLongitude));
            track.add(new GeoPoint(centerLatitude + deltaLatitude, centerLongitude + deltaLongitude));
            Polyline polyline = new Polyline(mapView);
            // Unlinks and removes the polyline's default info window, so the vector has no popup
            // of its own.
            InfoWindow previous = polyline.infoWindow;
            if (previous != null && previous.relatedObject == polyline) {
                previous.relatedObject = null;
            }
            polyline.infoWindow = null;
            polyline.geodesic = true;
            polyline.outlinePaint.setColor(Color.argb(255, 26, 115, 232));
            polyline.setPoints(track);
            overlays.add(polyline);
        }

        // Current position
        Marker currentMarker = new Marker(mapView);
        String speed = formatSpeed(settings.speed, true);
        String course = "";
        if (settings.course >= 0.0f) {
            // Rounds the course to the nearest 45-degree sector. For example, 100° gives 122.5 /
            // 45 = 2.72, which truncates to 2 (east); 350° gives 8.27, which truncates to 8 and
            // wraps to 0 (north).
            int courseIndex = (int) ((settings.course + 22.5f) / 45);
            if (courseIndex == 8) {
                courseIndex = 0;
            }
            course = String.format(Locale.getDefault(), "%d" + '\u00B0' + " %s", Math.round(settings.course), cardinalDirections[courseIndex]);
        }
        String time = formatTime(settings.latestGnssTimeUtc);
        currentMarker.title = formatPosition(centerLatitude, centerLongitude, false) + "\n" + speed + " " + course + "\n" + time;
        if(gnssPositionIcon != null){
            currentMarker.icon = gnssPositionIcon;
        } else {
            currentMarker.setDefaultIcon();
        }
        currentMarker.position = new GeoPoint(centerLatitude, centerLongitude, 0.0);
        if (currentMarker.isInfoWindowOpen()) {
            currentMarker.closeInfoWindow();
            currentMarker.showInfoWindow();
        }

        currentMarker.anchorU = 0.5f;
        // The position icon is centred on the point, unlike the pin markers, which are anchored at
        // their bottom.
        currentMarker.anchorV = 0.5f;
        overlays.add(currentMarker);

        // While following, the map centre stored in settings is updated to the GNSS position, and
        // the map animates there on every redraw.
        if (settings.mapFollowGnss) {
            settings.mapCenterLat = centerLatitude;
            settings.mapCenterLng = centerLongitude;
            IMapController controller = mapView.getController();
            GeoPoint center = new GeoPoint(settings.mapCenterLat, settings.mapCenterLng);
            MapController mapController = (MapController)controller;
            mapController.animateTo(center);
        }

        // Forces the map to redraw with the rebuilt overlay list.
        mapView.invalidate();
    }

    @Override
    public final void onAttach(Context context) {
        // The context is kept for onCreateView(), which runs after this and loads all drawables
        // with it.
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Setting paused makes redrawOverlays a no-op until onResume() clears it.
        paused = true;
        MainActivity activity = (MainActivity)requireActivity();
        // The activity's listener is cleared while paused; onResume() restores it.
        activity.mapTabFixListener = null;
        RepeatingTimer timer = updateTimer;
        if (timer != null) {
            timer.handler.removeCallbacks(timer.task);
        }
        // Walks the overlay list from its end to its start without using the items it visits.
        DefaultOverlayManager overlayManager = mapView.getOverlayManager();
        while (true) {
            ListIterator it;
            try {
                CopyOnWriteArrayList overlayItems = overlayManager.overlayList;
                it = overlayItems.listIterator(overlayItems.size());
            } catch (IndexOutOfBoundsException ignored) {
                // The list changed while taking its size; try again
                continue;
            }
            ReverseOverlayIterator iterator = new ReverseOverlayIterator(it);
            while (iterator.hasNext()) {
                iterator.next();
            }
            return;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        paused = false;
        // The runnable starts on a new background thread, so there is no fixed order between it
        // and the redraw below.
        new Thread(new MapFragmentRunnable(this, 0)).start();
        DefaultOverlayManager overlayManager = mapView.getOverlayManager();
        while (true) {
            ListIterator it;
            try {
                CopyOnWriteArrayList overlayItems = overlayManager.overlayList;
                it = overlayItems.listIterator(overlayItems.size());
            } catch (IndexOutOfBoundsException ignored) {
                // The list changed while taking its size; try again
                continue;
            }
            ReverseOverlayIterator iterator = new ReverseOverlayIterator(it);
            while (iterator.hasNext()) {
                iterator.next();
            }
            // paused was cleared above, which is why this redraw actually runs. It happens before
            // the timer starts and before the fix listener is registered.
            redrawOverlays();
            // updateTimer is created in onCreateView(), which runs before resume, so it is non-null
            // here.
            updateTimer.start();
            MainActivity activity = (MainActivity)requireActivity();
            // From here until onPause, MainActivity passes fixes to this fragment's listener.
            activity.mapTabFixListener = fixListener;
            return;
        }
    }
}
