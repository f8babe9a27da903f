/*
 * Covers the older screens around MainActivity: SettingsActivity writing what MainActivity reads
 * on resume, and TrackDatabase contents drawn by DisplayMapActivity and written by GpxExporter. It
 * also checks both of those with nothing stored, and AboutActivity's version, rotating
 * contributors and buttons. AsyncTasks run inline and export() idles the main looper, so the
 * export callback has stored its file before the test reads it.
 */
package se.tg3.gpsviewer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static se.tg3.gpsviewer.StartOlderVersion.*;

import android.content.*;
import android.view.*;
import android.widget.*;

import com.google.android.gms.maps.*;
import com.google.android.gms.maps.model.*;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.TimeUnit;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {
    /**
     * One slot, so the export callback's lambda can hand back its file.
     */
    private final File[] exported = new File[1];

    @Before
    public void setUp() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void export(Context context) {
        new GpxExporter(context).startExport(file -> exported[0] = file);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void settingsWritesWhatMainActivityThenReads() {
        system();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The menu item starts SettingsActivity with an intent, which the test reads back to build
        // that screen.
        shadowOf(main.get()).clickMenuItem(R.id.action_settings);
        main.pause();
        ActivityController<SettingsActivity> settings =
                Robolectric.buildActivity(SettingsActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup();
        SettingsActivity screen = settings.get();
        // Speed, not pace, is checked before any change.
        assertEquals(R.id.tg3_settings_speed, ((RadioGroup) screen.findViewById(R.id.tg3_settings_speed_or_pace)).getCheckedRadioButtonId());
        ((RadioGroup) screen.findViewById(R.id.tg3_settings_lat_long_format)).getChildAt(2).performClick();
        ((RadioGroup) screen.findViewById(R.id.tg3_settings_units)).getChildAt(1).performClick();
        // These choose pace, show the UTC time and the GNSS status, and pick the 5 log option; the
        // format and units groups were set just above.
        for (int id : new int[] {R.id.tg3_settings_pace, R.id.tg3_settings_show_time_utc, R.id.tg3_settings_show_gnss_status, R.id.tg3_settings_log_5}) {
            screen.findViewById(id).performClick();
        }
        settings.pause();
        main.resume();
        // Resumed after the settings screen paused, the main screen shows miles and Pace; the UTC
        // time is empty before any fix.
        assertEquals("0.00 mi|Pace|", shown(main.get(), R.id.distance_view, R.id.speed_or_pace_view_caption, R.id.time_utc_view));
        assertTrue(main.get().findViewById(R.id.gnss_status).isShown());
        deliver(system(), fix(0, 59.3258, 18.0716));
        // Format child 2 is degrees, minutes and seconds.
        assertEquals("N 59° 19' 32.9\"", shown(main.get(), R.id.latitude_view));

        // A fresh settings screen without the intent checks its controls from the stored values.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(again.<RadioButton>findViewById(R.id.tg3_settings_log_5).isChecked());
        assertTrue(again.<RadioButton>findViewById(R.id.tg3_settings_pace).isChecked());
    }

    @Test
    public void theStoredTrackGoesOnTheMapAndIntoGpx() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Locale locale = Locale.getDefault();
        // The writes run under a German default locale, where decimals use a comma; the map below
        // must still read the coordinates back.
        Locale.setDefault(Locale.GERMANY);
        TrackDatabase database = new TrackDatabase(app);
        database.open();
        database.addTrackPoint(59.30, 18.0, 1_700_000_000_000L);
        database.addTrackPoint(59.35, 18.001, 1_700_000_001_000L, 10.0);
        database.close();
        // Closing and reopening starts a second session holding one point.
        database.open();
        database.addTrackPoint(59.31, 18.002, 1_700_000_002_000L);
        database.addWaypoint(59.32, 18.005, "a;b\\c", "");
        database.close();
        // Added after close, this waypoint is expected not to be stored: the map shows one marker.
        database.addWaypoint(0, 0, "after close", "x");
        Locale.setDefault(locale);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        main.findViewById(R.id.tg3_display_map).performClick();
        DisplayMapActivity screen = Robolectric.buildActivity(DisplayMapActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.display_map)).getMapAsync(ready -> map[0] = ready);
        // Three points over two sessions give one line of two points.
        assertEquals(1, map[0].polylines.size());
        assertEquals(2, map[0].polylines.get(0).getPoints().size());
        assertEquals(1, map[0].markers.size());
        // A semicolon and a backslash in the stored name come back as a comma and a slash; the
        // snippet is empty.
        assertEquals("a,b/c|", map[0].markers.get(0).getTitle() + "|" + map[0].markers.get(0).getSnippet());
        LatLngBounds bounds = map[0].camera.bounds;
        // Latitude bounds are exactly the track's 59.30 to 59.35, while longitude reaches 0.01
        // beyond the westmost 18.0 and the eastmost 18.005.
        assertArrayEquals(new double[] {59.30, 17.99, 59.35, 18.015},
                new double[] {bounds.southwest.latitude, bounds.southwest.longitude, bounds.northeast.latitude, bounds.northeast.longitude}, 1e-9);

        export(screen);
        String gpx = new String(Files.readAllBytes(exported[0].toPath()), "UTF-8");
        // Splitting on the tag gives one part more than there are track points.
        assertEquals(2, gpx.split("<trkpt ").length - 1);
        // The fourth addTrackPoint argument becomes the ele element, and the time is written in
        // UTC with milliseconds.
        assertTrue(gpx.contains("<trkpt lon=\"18.001\" lat=\"59.35\">\n        <ele>10.0</ele>\n        <time>2023-11-14T22:13:21.000Z</time>"));
        assertTrue(gpx.contains("<wpt lon=\"18.005\" lat=\"59.32\">\n    <name> (a,b/c)</name>\n  </wpt>"));
    }

    @Test
    public void withoutAStoredTrackTheMapClosesAndTheExportIsNull() {
        DisplayMapActivity screen = Robolectric.buildActivity(DisplayMapActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.isFinishing());
        assertEquals("No track has been stored", ShadowToast.getTextOfLatestToast());
        // A non-null placeholder, so assertNull proves the callback ran and passed null.
        exported[0] = new File("");
        export(screen);
        assertNull(exported[0]);
    }

    @Test
    public void aboutShowsTheVersionRotatesContributorsAndAlertsWithoutAnEmailApp() {
        // With activity checking on, startActivity fails when nothing handles the intent, so the
        // e-mail button finds no app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version 2.1", shown(about, R.id.about_version));
        TextSwitcher contributor = about.findViewById(R.id.about_contributor);
        // Robolectric's ViewAnimator keeps its own displayed child, so the newest text is looked for in both views.
        for (String name : "The original authors|The translators|Everyone who sent feedback|The original authors".split("\\|")) {
            assertTrue((((TextView) contributor.getChildAt(0)).getText() + "|" + ((TextView) contributor.getChildAt(1)).getText()).contains(name));
            // Every two seconds the switcher moves to the next name; after the third name it
            // returns to the first.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        }
        ViewGroup buttons = (ViewGroup) about.findViewById(R.id.about_version).getParent();
        // Child 4 of the version's parent is the e-mail button, and child 5 closes the screen.
        buttons.getChildAt(4).performClick();
        assertEquals("No e-mail app found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        buttons.getChildAt(5).performClick();
        assertTrue(about.isFinishing());
    }
}
