/*
 * Robolectric tests that open the Map tab and check its osmdroid overlays, buttons, text and
 * settings as fixes arrive. The small helpers run clicks, taps and the main looper and pick
 * overlays by class, so the tests can check drawing order, bubble contents and exported files.
 * Log, follow, copy, share, export, clear and warning buttons are pressed through their view ids.
 * Shared state is reset in the @Before method, and each test gets the fragment again after
 * selecting a tab because the tab's fragment replaces the previous one.
 */
package se.calmelia.gnssviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import org.osmdroid.config.Configuration;
import org.osmdroid.config.DefaultConfigurationProvider;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import se.tg3.gpsviewer.R;

@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {
    MainActivity activity;
    MapFragment map;
    MapSettings settings;

    @Before
    public void freshProcess() {
        // Fixing the locale makes the decimal points and number formats in the expected strings
        // hold on any machine.
        Locale.setDefault(Locale.US);
        GnssLogStore.instance = null;
        // osmdroid's configuration is static, so the paths are cleared and each test makes the tab
        // choose them again.
        Configuration.getInstance().osmdroidBasePath = null;
        Configuration.getInstance().osmdroidTileCache = null;
    }

    /** Starts the app and selects the Map tab in the bottom navigation. */
    void openMapTab() {
        StartApp.system(true);
        activity = StartApp.launch().get();
        settings = activity.settings;
        select(R.id.navigation_map);
    }

    void select(int tab) {
        activity.findViewById(tab).performClick();
        idle(0);
        // After a tab change the host holds a new fragment, so the field must be looked up again.
        map = (MapFragment) activity.getFragmentManager().findFragmentById(R.id.nav_host_fragment);
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    void click(int id) {
        map.rootView.findViewById(id).performClick();
        idle(0);
    }

    /** A finger down and up at one point of the map view, confirmed as a single tap. */
    void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        map.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // The gesture detector confirms a single tap only after the double-tap timeout has passed
        // without a second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout()));
    }

    List<Overlay> overlays() {
        return map.mapView.getOverlays();
    }

    /** The overlays of exactly this class, in drawing order. */
    <T> List<T> overlays(Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Overlay o : overlays())
            if (o.getClass() == type)
                found.add(type.cast(o));
        return found;
    }

    Intent chosen() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real intent, which is taken out of its EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    String exported() throws Exception {
        Intent send = chosen();
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("se.calmelia.gnssviewer.mapfragment", uri.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            // The "\\A" delimiter makes the Scanner return the whole stream as one token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void aLoggedTrackIsDrawnOngoingThenEndedAndTapsOpenItsBubbles() {
        openMapTab();
        settings.logInterval = 1;
        click(R.id.map_log_on_button);
        assertTrue(settings.logIsEnabled);
        for (int i = 0; i < 3; i++)
            StartApp.fix(59.3 + i * 0.001, 18.0, 2.5f);
        // A logged point flashes the log icon green.
        assertEquals(ColorStateList.valueOf(Color.GREEN), map.logToggleButton.getIconTint());
        idle(1);
        assertSame(map.logEnabledIcon, map.logToggleButton.getCompoundDrawablesRelative()[0]);
        // Ongoing: a plain line and start marker, no end marker.
        assertSame(Polyline.class, overlays().get(2).getClass());
        assertEquals(3, ((Polyline) overlays().get(2)).points.size());
        assertSame(map.startMarkerIcon, ((Marker) overlays().get(3)).icon);
        assertTrue(overlays(WaypointOverlay.class).isEmpty());

        click(R.id.map_log_on_button);
        assertFalse(settings.logIsEnabled);
        assertSame(map.logSavedIcon, map.logToggleButton.getCompoundDrawablesRelative()[0]);
        TrackOverlay track = overlays(TrackOverlay.class).get(0);
        assertEquals(3, track.points.size());
        // Three fixes 0.001° of latitude apart span two steps of about 111.2 m, 222.4 m, shown as
        // 0.22 km.
        assertEquals("0.22 km", track.title);
        List<WaypointOverlay> ends = overlays(WaypointOverlay.class);
        assertSame(map.startMarkerIcon, ends.get(0).icon);
        assertSame(map.endMarkerIcon, ends.get(1).icon);
        assertEquals(59.302, ends.get(1).position.latitude, 1e-9);
        assertTrue(ends.get(1).title.startsWith(map.formatPosition(59.302, 18.0, false) + "\n"));

        // Zoomed in and following, the end marker's pin stands on the view's centre, the line below.
        map.mapView.getController().setZoom(16);
        float x = map.mapView.getWidth() / 2f, y = map.mapView.getHeight() / 2f;
        tap(x, y);
        assertSame(map.endMarkerIcon, ((WaypointOverlay) map.mapView.infoWindow.relatedObject).icon);
        tap(x, y + 20);
        assertSame(TrackOverlay.class, map.mapView.infoWindow.relatedObject.getClass());
        tap(1, 1);
        // A tap in the corner hits nothing and closes the open bubble.
        assertNull(map.mapView.infoWindow.relatedObject);

        click(R.id.map_log_clear_button);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertTrue(GnssLogStore.instance.tracks.isEmpty());
        assertEquals(0.0, settings.distance, 0.0);
        assertEquals("0.00 km", map.distanceText.getText().toString());
        // After clearing, only the four overlays that don't belong to the log are left.
        assertEquals(4, overlays().size());
    }

    @Test
    public void positionMarkerCourseLineAndFollow() {
        openMapTab();
        StartApp.fix(59.4, 18.1, 2.5f);
        idle(1);
        Marker here = (Marker) overlays().get(overlays().size() - 1);
        assertSame(map.gnssPositionIcon, here.icon);
        // 2.5 m/s is 9 km/h, and the title puts position, speed, course and UTC time on three
        // lines.
        assertEquals(map.formatPosition(59.4, 18.1, false) + "\n9 km/h 45° NE\n" + map.formatTime(settings.latestGnssTimeUtc), here.title);
        assertEquals("9", map.speedText.getText().toString());
        assertEquals("45°", map.courseText.getText().toString());
        assertSame(map.courseIcons[1], map.courseText.getCompoundDrawablesRelative()[0]);
        // By time: 2.5 m/s for the default 10 s; by distance: 100 m. Heading north-east.
        Polyline course = (Polyline) overlays().get(overlays().size() - 2);
        // 2.5 m/s for 10 s is 25 m; its north part, 25·cos 45°, divided by the earth radius of
        // 6371000 m and multiplied by 57.29578 is the change in latitude in degrees.
        assertEquals(25 * Math.cos(Math.PI / 4) / 6371000 * 57.29578, course.points.get(1).latitude - 59.4, 1e-9);
        settings.speedVector = 2;
        settings.showSpeedVectorLengthDistance = 100;
        idle(1);
        course = (Polyline) overlays().get(overlays().size() - 2);
        // With speedVector 2 the line is a fixed 100 m long instead of the distance covered in a
        // time.
        assertEquals(100 * Math.cos(Math.PI / 4) / 6371000 * 57.29578, course.points.get(1).latitude - 59.4, 1e-9);
        assertTrue(course.points.get(1).longitude > 18.1);

        // Following (the default) centres the map on each fix, with the button tinted.
        assertEquals(59.4, map.mapView.center.latitude, 0.0);
        assertEquals(ColorStateList.valueOf(Color.GREEN), map.followGnssButton.getIconTint());
        click(R.id.map_follow_gnss_button);
        assertNull(map.followGnssButton.getIconTint());
        StartApp.fix(59.5, 18.1, 2.5f);
        idle(1);
        // With following off, the new fix at 59.5 doesn't move the map.
        assertEquals(59.4, map.mapView.center.latitude, 0.0);
        click(R.id.map_follow_gnss_button);
        assertTrue(settings.mapFollowGnss);
        assertEquals(59.5, map.mapView.center.latitude, 0.0);
        // Turning following back on centres the map on the latest fix at once and stores the
        // centre in the settings.
        assertEquals(59.5, settings.mapCenterLat, 0.0);
    }

    @Test
    public void copyShareExportCopyrightAndWarningFromTheTab() throws Exception {
        openMapTab();
        settings.logIsEnabled = true;
        settings.logInterval = 1;
        StartApp.fix(59.3, 18.0, 2.5f);
        StartApp.fix(59.301, 18.0, 2.5f);

        click(R.id.map_copy_position_button);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying gives eight decimals and also drops a waypoint at the copied position.
        assertEquals("59.30100000 18.00000000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Position copied", ShadowToast.getTextOfLatestToast());
        WaypointOverlay waypoint = overlays(WaypointOverlay.class).get(0);
        assertSame(map.waypointMarkerIcon, waypoint.icon);
        assertEquals(59.301, waypoint.position.latitude, 0.0);

        click(R.id.map_share_position_button);
        assertEquals("59.30100000 18.00000000", chosen().getStringExtra(Intent.EXTRA_TEXT));

        click(R.id.map_export_button);
        String gpx = exported();
        // GPX uses seven decimals, and the first logged point opens the track segment.
        assertTrue(gpx, gpx.contains("<wpt lat=\"59.3010000\" lon=\"18.0000000\">"));
        assertTrue(gpx, gpx.contains("<trkseg>\n      <trkpt lat=\"59.3000000\" lon=\"18.0000000\"><time>"));
        assertTrue(gpx, gpx.contains("<trkpt lat=\"59.3010000\""));
        settings.exportFormat = 1;
        click(R.id.map_export_button);
        String csv = exported();
        // exportFormat 1 gives CSV with a header line, tracks first and then waypoints.
        assertTrue(csv, csv.startsWith("type,number,latitude,longitude,time\ntrack,1,59.3000000,18.0000000,"));
        assertTrue(csv, csv.contains("\nwaypoint,1,59.3010000,18.0000000,"));

        click(R.id.map_copyright_text);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.openstreetmap.org/copyright", view.getDataString());

        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        idle(0);
        assertEquals(View.VISIBLE, map.warningIcon.getVisibility());
        click(R.id.map_warning_icon);
        // With GPS off the warning icon is shown, and tapping it toasts entry 2 of gnss_errors.
        assertEquals(activity.getResources().getStringArray(R.array.gnss_errors)[2], ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void speedAndPaceFormatting() {
        openMapTab();
        assertEquals("9 km/h", map.formatSpeed(2.5f, true));
        assertEquals("", map.formatSpeed(-1f, true));
        settings.showSpeed = false;
        // 12 km/h is 5 minutes a kilometre; nothing for standing still or 100 minutes and more.
        assertEquals("5:00 min/km", map.formatSpeed(12 / 3.6f, true));
        assertEquals("5:00", map.formatSpeed(12 / 3.6f, false));
        assertEquals("", map.formatSpeed(0f, true));
        // 0.6 km/h would be 100 minutes per km, which gives an empty string just as standing still
        // does.
        assertEquals("", map.formatSpeed(0.6f / 3.6f, true));
        settings.applySystemOfMeasurement(activity, 2);
        // In system 2, 6 knots is 10 minutes per nautical mile; 1.9438445 is knots per m/s.
        assertEquals("10:00 min/NM", map.formatSpeed(6 / 1.9438445f, true));
    }

    @Test
    public void courseSectorsWrapAtNorth() {
        openMapTab();
        settings.speed = 0;
        float[] courses = { 0f, 22.4f, 22.5f, 337.4f, 337.5f, 359.6f };
        // Sectors are 45° wide and centred on each compass point, so 22.4° is still N and 22.5° is
        // NE. 337.5° wraps back to N, and 359.6° rounds to 360° N.
        String[] texts = { "0° N", "22° N", "23° NE", "337° NW", "338° N", "360° N" };
        for (int i = 0; i < courses.length; i++) {
            settings.course = courses[i];
            map.redrawOverlays();
            String title = ((Marker) overlays().get(overlays().size() - 1)).title;
            assertTrue(title, title.contains(" " + texts[i] + "\n"));
        }
        settings.course = -1;
        // With course -1 a fix shows the no-course icon.
        map.fixListener.onFix(null, 0, false);
        assertSame(map.courseNoneIcon, map.courseText.getCompoundDrawablesRelative()[0]);
    }

    @Test
    public void tileCachePathIsChosenOnceThenReadBack() throws Exception {
        openMapTab();
        DefaultConfigurationProvider config = Configuration.getInstance();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        File tiles = new File(activity.getFilesDir(), "osmdroid/tiles");
        // On first start the cache path is filesDir/osmdroid/tiles, stored in the default
        // preferences and created.
        assertEquals(tiles.getAbsolutePath(), prefs.getString("osmdroid.cachePath", null));
        assertTrue(tiles.isDirectory());
        assertEquals("se.tg3.gpsviewer.v58", config.userAgentValue);

        // A stored base folder that exists is kept, and so is its cache path; resuming creates it.
        File stored = new File(activity.getCacheDir(), "map");
        prefs.edit().putString("osmdroid.basePath", activity.getCacheDir().getPath()).putString("osmdroid.cachePath", stored.getPath()).commit();
        activity.findViewById(R.id.navigation_gnss).performClick();
        select(R.id.navigation_map);
        // A stored base folder that exists is kept, and so is the cache path stored with it.
        assertEquals(stored, config.osmdroidTileCache);
        // The folder may be created on another thread, so it is polled for up to about a second.
        for (int i = 0; i < 100 && !stored.isDirectory(); i++)
            Thread.sleep(10);
        assertTrue(stored.isDirectory());
    }
}
