/*
 * Runs the older MainActivity under Robolectric, with the StartOlderVersion helpers for the
 * system, preferences, fixes, shown texts and the stored file. Each test writes preferences first;
 * start() then builds and resumes the activity, so its onCreate reads them. Fixes and satellite
 * status go in through the shadow location manager, and the main looper is idled before
 * assertions. The tests cover formats in three unit systems, the satellite table, per-session
 * track logging, copying, clearing, and the GPS, feature and permission checks.
 */
package se.tg3.gpsviewer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static se.tg3.gpsviewer.StartOlderVersion.*;

import android.Manifest;
import android.content.*;
import android.content.pm.*;
import android.location.*;
import android.os.*;
import android.provider.Settings;
import android.view.*;
import android.widget.*;

import com.google.android.gms.maps.model.*;

import java.io.*;
import java.util.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private LocationManager locationManager;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        locationManager = system();
        // Background AsyncTasks run inline, so file writes and loads are done before the next
        // assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private void deliver(Location fix) {
        StartOlderVersion.deliver(locationManager, fix);
    }

    private static Location moving(int i, double lat, double lng) {
        // Adds altitude, speed and bearing to the helper's fix, so the height, speed or pace and
        // direction fields have values.
        Location fix = fix(i, lat, lng);
        fix.setAltitude(28.4);
        fix.setSpeed(2.5f);
        fix.setBearing(100f);
        return fix;
    }

    /**
     * Reads the latest dialog's title; a nonzero button id is clicked and the looper idled, while
     * 0 only reads the title and leaves the dialog open.
     */
    private static String dialog(int pressed) {
        String title = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
        if (pressed != 0) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(pressed).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return title;
    }

    @Test
    public void showsFixInTheChosenFormatAndUnits() {
        // Row n uses format, unit and speed-or-pace setting n. Fixes 0.01° of latitude apart give
        // 1.11 km = 0.69 mi = 0.60 NM; 28.4 m is 28 m or 93 ft; 2.5 m/s is 9 km/h, 4.9 kn shown as
        // 5, or 1609.344 / 2.5 = 644 s = 10:44 min/mi; 59.3258° is 19.548' or 19' 32.9".
        String[] expected = {
            "59.32580000|18.07160000|28 m|1.11 km|Speed|9 km/h|100° E",
            "N 59° 19.548'|E 18° 4.296'|93 ft|0.69 mi|Pace|10:44 min/mi|100° E",
            "N 59° 19' 32.9\"|E 18° 4' 17.8\"|28 m|0.60 NM|Speed|5 kn|100° E",
        };
        for (int setting = 0; setting < 3; setting++) {
            settings().clear().putInt("latLongFormat", setting).putInt("unitsOfMeasurement", setting)
                    .putBoolean("showSpeed", setting != 1).commit();
            start();
            deliver(moving(0, 59.3158, 18.0716));
            deliver(moving(1, 59.3258, 18.0716));
            assertEquals(expected[setting], shown(activity, R.id.latitude_view, R.id.longitude_view, R.id.altitude_view,
                    R.id.distance_view, R.id.speed_or_pace_view_caption, R.id.speed_or_pace_view, R.id.bearing_view));
            // Destroys this activity so the next pass starts a fresh one that reads the rewritten
            // preferences.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void formatsTheEdgeCases() {
        settings().putInt("latLongFormat", 1).putBoolean("showSpeed", false).putBoolean("showTimeUtc", true).commit();
        start();
        // Latitude exactly 0 gets no hemisphere letter; with speed 0 the speed field stays empty
        // while the bearing 350° still shows as N.
        Location still = fix(0, 0.0, -18.25);
        still.setSpeed(0f);
        still.setBearing(350f);
        deliver(still);
        int[] views = {R.id.latitude_view, R.id.longitude_view, R.id.time_utc_view, R.id.altitude_view,
            R.id.speed_or_pace_view, R.id.bearing_view};
        assertEquals(" 0° 0.000'|W 18° 15.000'|22:13:20|||350° N", shown(activity, views));
        Location slow = fix(1, -33.5, 151.25);
        // 250 extra milliseconds make the UTC time show milliseconds, which a whole second leaves
        // out.
        slow.setTime(slow.getTime() + 250);
        slow.setSpeed(0.1f);
        deliver(slow);
        // At 0.1 m/s both the speed and the bearing stay empty.
        assertEquals("S 33° 30.000'|E 151° 15.000'|22:13:21.250|||", shown(activity, views));
    }

    @Test
    public void fillsSortsAndShrinksTheSatelliteTable() {
        settings().putBoolean("showGnssStatus", true).commit();
        start();
        // Four satellites, two of them used; the caption names only constellations with a used
        // satellite, and the status counts them.
        satellites(GnssStatus.CONSTELLATION_GLONASS, 7, 20, 10, 90, 0, GnssStatus.CONSTELLATION_GPS, 12, 38, 45, 120, 1,
                GnssStatus.CONSTELLATION_GALILEO, 5, 30, 20, 250, 1, GnssStatus.CONSTELLATION_GPS, 3, 25, 5, 300, 0);
        assertEquals("GPS, Galileo|2 satellites in fix", shown(activity, R.id.status_caption_view, R.id.status_view));
        // Rows are ordered GPS, Galileo, GLONASS and by svid within a constellation, not in the
        // order given.
        assertEquals("GPS 3  300.0°   5.0° 25.0 ✓ ;GPS 12 ✓ 120.0°  45.0° 38.0 ✓ ✓;Galileo 5 ✓ 250.0°  20.0° 30.0 ✓ ✓;"
                + "GLONASS 7   90.0°  10.0° 20.0 ✓ ;", rows());
        // A smaller status removes the extra rows; with nothing used the caption falls back to
        // Satellites.
        satellites(GnssStatus.CONSTELLATION_GPS, 3, 25, 5, 300, 0);
        assertEquals("Satellites|No satellites in fix", shown(activity, R.id.status_caption_view, R.id.status_view));
        assertEquals("GPS 3  300.0°   5.0° 25.0 ✓ ;", rows());

        // Paused, the screen hears no satellites; resumed, it hears them again.
        controller.pause();
        // Delivered while paused: the caption stays unchanged, so the paused activity is not
        // listening.
        satellites(GnssStatus.CONSTELLATION_GPS, 12, 38, 45, 120, 1);
        assertEquals("Satellites", shown(activity, R.id.status_caption_view));
        controller.resume();
        satellites(GnssStatus.CONSTELLATION_GPS, 12, 38, 45, 120, 1);
        assertEquals("GPS", shown(activity, R.id.status_caption_view));
    }

    /** Six numbers a satellite: type, svid, C/N0, elevation, azimuth, used (and so has ephemeris). */
    private void satellites(int... s) {
        // Each group of six numbers adds one satellite; the almanac flag is always true, and the
        // sixth number sets both the ephemeris and the used-in-fix flags.
        GnssStatus.Builder status = new GnssStatus.Builder();
        for (int i = 0; i < s.length; i += 6) {
            status.addSatellite(s[i], s[i + 1], s[i + 2], s[i + 3], s[i + 4], s[i + 5] == 1, true, s[i + 5] == 1, false, 0, false, 0);
        }
        shadowOf(locationManager).simulateGnssStatus(status.build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String rows() {
        ViewGroup table = activity.findViewById(R.id.gnss_status);
        StringBuilder rows = new StringBuilder();
        // Row 0 is the heading, so data rows start at 1; the eight cells are joined by spaces and
        // ended with ';', so an empty cell shows as a double space.
        for (int row = 1; row < table.getChildCount(); row++) {
            for (int cell = 0; cell < 8; cell++) {
                rows.append(((TextView) ((ViewGroup) table.getChildAt(row)).getChildAt(cell)).getText()).append(cell < 7 ? " " : ";");
            }
        }
        return rows.toString();
    }

    @Test
    public void eachGnssColumnHeadingOpensItsHelp() {
        settings().putBoolean("showGnssStatus", true).commit();
        start();
        ViewGroup heading = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.gnss_status)).getChildAt(0);
        // Each heading cell opens a dialog titled with its own text; dialog(0) presses nothing, so
        // the dialogs stay open.
        for (int column = 0; column < 8; column++) {
            heading.getChildAt(column).performClick();
            assertEquals(((TextView) heading.getChildAt(column)).getText(), dialog(0));
        }
        // The last heading clicked is the eighth, whose help message is the ephemeris one.
        assertEquals(activity.getString(R.string.gnss_status_help_has_ephemeris_data),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void logsEveryNthFixWithOneSegmentPerSession() {
        // With interval 2 the first, third and fifth fixes are logged, moving or not.
        settings().putInt("logInterval", 2).commit();
        start();
        for (int i = 0; i < 5; i++) {
            deliver(i % 2 == 0 ? moving(i, 50 + i, 18) : fix(i, 50 + i, 18));
        }
        // Pausing and resuming ends the segment; the new session counts from its own first fix, so
        // 60 and 62 are logged.
        controller.pause().resume();
        for (int i = 0; i < 3; i++) {
            deliver(fix(i, 60 + i, 18));
        }
        controller.pause();
        StringBuilder latitudes = new StringBuilder();
        // load returns the stored segments at index 0 and the waypoints at index 1.
        for (List<LatLng> segment : (List<List<LatLng>>) load(activity)[0]) {
            for (LatLng point : segment) {
                latitudes.append((int) point.latitude).append(' ');
            }
            latitudes.append("| ");
        }
        assertEquals("50 52 54 | 60 62 | ", latitudes.toString());
    }

    @Test
    public void copyPutsThePositionOnTheClipboardAndAWaypointInTheFile() {
        start();
        View copy = activity.findViewById(R.id.button_copy_view);
        assertFalse(copy.isEnabled());
        // Called directly because the disabled button ignores clicks; without a fix it only shows
        // a toast.
        activity.onClickedCopyToClipboard(copy);
        assertEquals("No position received yet", ShadowToast.getTextOfLatestToast());

        deliver(moving(0, 59.3258, 18.0716));
        assertTrue(copy.isEnabled());
        copy.performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // The latitude and longitude go to the clipboard with eight decimals, separated by a
        // space.
        assertEquals("59.32580000 18.07160000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        controller.pause();
        Waypoint waypoint = ((List<Waypoint>) load(activity)[1]).get(0);
        assertEquals("59.32580000 18.07160000", waypoint.getName());
        // The elevation comes from the 28.4 m altitude set by moving().
        assertEquals(28.4, waypoint.getElevation(), 0);
    }

    @Test
    public void clearDistanceZeroesItAndEmptiesTheFile() {
        settings().putInt("logInterval", 1).commit();
        start();
        deliver(fix(0, 59.3158, 18.0716));
        deliver(fix(1, 59.3258, 18.0716));
        controller.pause().resume();
        File file = new File(activity.getFilesDir(), "gps_viewer_storage.dat");
        assertTrue(file.length() > 0);
        assertEquals("1.11 km", shown(activity, R.id.distance_view));

        activity.findViewById(R.id.tg3_clear_distance).performClick();
        // Confirming zeroes the distance and truncates the file to 0 bytes.
        assertEquals("Clear the distance and the stored track?", dialog(DialogInterface.BUTTON_POSITIVE));
        assertEquals("0.00 km", shown(activity, R.id.distance_view));
        assertEquals(0, file.length());
    }

    @Test
    public void aTrackFileThatCannotOpenTurnsLoggingOff() {
        settings().putInt("logInterval", 1).commit();
        // A directory at the file's path means the track file cannot be opened as a file.
        new File(org.robolectric.RuntimeEnvironment.getApplication().getFilesDir(), "gps_viewer_storage.dat").mkdirs();
        start();
        // The activity reports this in a dialog at start, and copying still ends in its toast.
        assertEquals("The track cannot be stored, so logging is off", dialog(0));
        deliver(moving(0, 59.3258, 18.0716));
        activity.onClickedCopyToClipboard(null);
        controller.pause();
        assertEquals("Position copied to the clipboard and stored as a waypoint", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gpsOffAsksToOpenTheLocationSettingsAndNoGpsOrPermissionCloses() {
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        start();
        assertEquals("GPS is off", dialog(DialogInterface.BUTTON_POSITIVE));
        // Confirming opens the system location settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        // With one permission denied, the next start requests permissions, and the request code is
        // read back.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        int code = shadowOf(activity).getLastRequestedPermission().requestCode;
        // Four results of 0, which is PERMISSION_GRANTED, let the activity register itself for
        // location updates.
        activity.onRequestPermissionsResult(code, new String[4], new int[4]);
        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().contains(activity));
        // One denied result among the four finishes the activity with a toast.
        activity.onRequestPermissionsResult(code, new String[4], new int[] {0, 0, 0, PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        assertEquals("The app cannot run without the permissions it asked for", ShadowToast.getTextOfLatestToast());

        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, false);
        // Without the GPS feature the activity finishes in onCreate.
        assertTrue(Robolectric.buildActivity(MainActivity.class).create().get().isFinishing());
        assertEquals("This device has no GPS", ShadowToast.getTextOfLatestToast());
    }
}
