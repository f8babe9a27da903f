/*
 * Hosts the app's three-tab screen and ties it to the shared MapSettings singleton, the
 * GnssLogStore log and the GnssService. onCreate loads every setting from the "settings.v2"
 * preferences, works out which log file version is on disk, reads those logs into the store,
 * applies the night mode, wires the bottom navigation to the NavController and, when all required
 * permissions are held, starts and binds the service. onResume starts a RepeatingTimer, or shows a
 * dialog when permissions are missing. onPause writes the same preference keys back, stops the
 * timer and writes tracks and waypoints to files on background threads. onDestroy unbinds and
 * stops the service.
 */
package se.calmelia.gnssviewer;


import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.os.BuildCompat;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;

import se.tg3.gpsviewer.R;

public class MainActivity extends AppCompatActivity {
    public static final int INITIAL_STATE = 0;
    /**
     * Parallel lists read by flushPendingTracks: entry i of pendingPositions is a list of
     * Waypoints, and entry i of pendingSpeeds is the boxed double speed used for that group's
     * later points; both are null when nothing is pending.
     */
    public ArrayList pendingPositions = null;
    public ArrayList pendingSpeeds = null;
    /**
     * onCreate checks these in order, and all five must be granted before the service is started.
     */
    public final String[] requiredPermissions = new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };
    public androidx.navigation.NavController navController;
    /**
     * Set by the permission check in onCreate and by a successful permission result; onResume uses
     * it to choose between starting the timer and showing the permissions dialog.
     */
    public boolean locationPermissionGranted;
    /**
     * Created only when permissions are held, so it can stay null; onDestroy checks for null
     * before unbinding or stopping the service.
     */
    public GnssServiceBinder serviceBinder;
    public Location lastLocation = null;
    public FixListener gnssTabFixListener        = null;
    public FixListener mapTabFixListener         = null;
    public Waypoint startPoint;
    public Waypoint endPoint;
    /**
     * Reset on every onResume while permissions are held: both X values to Integer.MIN_VALUE and
     * both Y values to 0.
     */
    public int peakMinX;
    public int peakMinY;
    public int peakMaxX;
    public int peakMaxY;
    /**
     * onCreate assigns this only on the version 1 conversion path, where it holds startPoint and
     * then endPoint.
     */
    public ArrayList waypoints;
    public MapSettings settings;
    public GnssLogStore trackRecorder;
    /**
     * The offset is nextNonNegativeInt() scaled by 2^31 and then by 0.1. For example, a result of
     * 1073741824 gives 0.5 * 0.1 = 0.05.
     */
    public double estimatedLatOffset             = kotlin.random.Random.nextNonNegativeInt() / 2147483648.0 * 0.1;
    /**
     * Uses the same formula as the latitude offset, so both lie in [0, 0.1): the largest
     * non-negative int, 2147483647, gives just under 0.1.
     */
    public double estimatedLngOffset             = kotlin.random.Random.nextNonNegativeInt() / 2147483648.0 * 0.1;
    public double simulatedMetersPerTick         = 25;
    /**
     * Math.random() is in [0, 1), so the bearing lies in [0, 360) degrees.
     */
    public double simulatedBearing               = Math.random() * 360;

    /**
     * Both callbacks wrap this activity: gnssListener is handed to the service binder, and
     * timerCallback to the RepeatingTimer created in onResume.
     */
    public final LocationCallback gnssListener = new LocationCallback(this);
    public RepeatingTimer refreshTimer = null;
    public final LocationCallback timerCallback = new LocationCallback(this);

    /**
     * Replays each pending group into trackRecorder as one new track: the first waypoint starts it
     * with speed 0.0, and each later waypoint continues it with the group's speed. If either list
     * is null or their sizes differ, it does nothing and leaves the lists in place; otherwise it
     * clears both at the end so no group is replayed twice.
     */
    public synchronized void flushPendingTracks() {
        if (pendingPositions == null || pendingSpeeds == null)
            return;
        if (pendingPositions.size() != pendingSpeeds.size())
            return;

        for (int i = 0; i < pendingPositions.size(); i++) {
            // The speed list holds boxed Doubles; this cast unboxes the value and throws
            // ClassCastException if any other type was stored.
            double tAverageInMetersPerSecond = (double)pendingSpeeds.get(i);
            ArrayList positions = (ArrayList) pendingPositions.get(i);

            // Each group must hold at least one waypoint, because element 0 is read without a size
            // check.
            Waypoint pos_t0 = (Waypoint)positions.get(0);
            // Only the estimated latitude and longitude and their accuracies are passed on to the
            // store.
            Pos2 convertedPos_t0 = new Pos2(pos_t0.latEstimated, pos_t0.lngEstimated, pos_t0.latAccuracy, pos_t0.lngAccuracy);
            // 3: start a new track
            trackRecorder.handleEvent(3,
                    convertedPos_t0, 0, 0.0);
            // Starts at 1 because element 0 already opened the track, so a one-element group gives
            // a track with a single point.
            for (int j = 1; j < positions.size(); j++) {
                Waypoint pos = (Waypoint)positions.get(j);
                Pos2 convertedPos = new Pos2(pos.latEstimated, pos.lngEstimated, pos.latAccuracy, pos.lngAccuracy);
                // 4: continue the current track
                trackRecorder.handleEvent(4,
                        convertedPos, 0, tAverageInMetersPerSecond);
            }
        }
        pendingPositions = null;
        pendingSpeeds = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String packageName = this.getPackageName();
        if (!packageName.equals("se.tg3.gpsviewer")) {
            finish();
        }

        settings = MapSettings.getInstance();
        // Each key read here is written back under the same name in onPause; a key missing from
        // the file falls back to the default given in the call.
        SharedPreferences sharedPreferences = getSharedPreferences("settings.v2", Context.MODE_PRIVATE);
        settings.newFeaturesVersionCode = sharedPreferences.getInt("newFeaturesVersionCode", 0);
        settings.theme = sharedPreferences.getInt("theme", 0);
        settings.coordinateFormat = sharedPreferences.getInt("latLongFormat", 0);
        settings.sweref99Projection = sharedPreferences.getInt("sweref99Projection", 0);
        // Doubles go through MapSettings.getDouble and putDouble because SharedPreferences has no
        // double type.
        settings.latitude = MapSettings.getDouble(sharedPreferences, "latestGnssLat", 59.33258);
        settings.longitude = MapSettings.getDouble(sharedPreferences, "latestGnssLng", 18.06522);
        settings.latestGnssAlt = sharedPreferences.getInt("latestGnssAlt", 12);
        settings.latestGnssTimeUtc = sharedPreferences.getLong("latestGnssTimeUtc", 0L);
        settings.speed = sharedPreferences.getFloat("latestGnssSpeed", -1.0F);
        settings.course = sharedPreferences.getFloat("latestGnssCourse", -1.0F);
        settings.showEstimatedPositionAccuracy = sharedPreferences.getBoolean("showEstimatedPositionAccuracy", false);
        settings.showSpeed = sharedPreferences.getBoolean("showSpeed", true);
        settings.gnssTime = sharedPreferences.getInt("showGnssTime", 0);
        settings.speedVector = sharedPreferences.getInt("showSpeedVector", 1);
        settings.showSpeedVectorLengthTime = sharedPreferences.getInt("showSpeedVectorLengthTime", 10);
        settings.showSpeedVectorLengthDistance = MapSettings.getDouble(sharedPreferences, "showSpeedVectorLengthDistance", 100.0);
        settings.showGnssStatus = sharedPreferences.getBoolean("showGnssStatus", false);
        settings.unit = sharedPreferences.getInt("systemOfMeasurement", 0);
        settings.logIsEnabled = sharedPreferences.getBoolean("logIsEnabled", false);
        settings.logInterval = sharedPreferences.getInt("logInterval", MapSettings.DEFAULT_LOG_INTERVAL);
        // LOG_INTERVAL_KEYS and LOG_INTERVAL_DEFAULTS are indexed together, and onPause writes the
        // same six slots back.
        for (int i = 0; i < 6; i++) {
            settings.logIntervalOptions[i] = sharedPreferences.getInt(MapSettings.LOG_INTERVAL_KEYS[i], MapSettings.LOG_INTERVAL_DEFAULTS[i]);
        }
        settings.mapFollowGnss = sharedPreferences.getBoolean("mapFollowGnss", true);
        settings.mapZoomLevel = MapSettings.getDouble(sharedPreferences, "mapZoomLevel", 10.0);
        settings.mapCenterLat = MapSettings.getDouble(sharedPreferences, "mapCenterLat", 59.33258);
        settings.mapCenterLng = MapSettings.getDouble(sharedPreferences, "mapCenterLng", 18.06522);
        settings.distance = MapSettings.getDouble(sharedPreferences, "distance", 0.0);
        settings.bottomNavViewHeight = sharedPreferences.getInt("bottomNavViewHeight", 0);
        // timestamp is not persisted; it starts at 0 on each creation.
        settings.timestamp = 0L;
        settings.logDisabledDueToChangeOfTheme = sharedPreferences.getBoolean("logDisabledDueToChangeOfTheme", false);
        settings.exportFormat = sharedPreferences.getInt("exportFormat", 0);
        settings.useSimulatedSpeedCourse = sharedPreferences.getBoolean("useSimulatedSpeedCourse", false);
        settings.gnssLogVersion = sharedPreferences.getInt("gnssLogVersion", 0);

        settings.applySystemOfMeasurement(this, settings.unit);
        // Logging always starts disabled, whatever value was stored; onPause saves whatever value
        // it holds by then.
        settings.logIsEnabled = false;
        if (settings.gnssLogVersion == 0) { // Unknown log version: detect it from the stored files
            // Version 2 file names win: finding either one ends the scan with foundV1Files false,
            // even if a version 1 name came earlier. For example, tracks.dat followed by
            // tracks2.dat gives version 2, tracks.dat alone gives 1, and no log files at all gives
            // 2.
            String[] files = fileList();
            boolean foundV1Files = false;
            for (String file : files) {
                if (file.equals("tracks2.dat") || file.equals("waypoints2.dat")) {
                    foundV1Files = false;
                    break;
                }
                if (file.equals("tracks.dat") || file.equals("waypoints.dat")) {
                    foundV1Files = true;
                }
            }
            settings.gnssLogVersion = (foundV1Files ? 1 : 2);
        }

        // The store lives in a static field, so a recreated activity in the same process reuses
        // the same store and its contents; it is built only the first time.
        if (GnssLogStore.instance == null)
            GnssLogStore.instance = new GnssLogStore();
        trackRecorder = GnssLogStore.instance;

        // The version 1 branch builds the start and end waypoints, and the list that holds them,
        // before any reader runs; the version 2 branch reads straight into trackRecorder.
        if (settings.gnssLogVersion == 1) {
            // Convert the version 1 log files
            startPoint = new Waypoint();
            endPoint = new Waypoint(new Location("xxx"));
            waypoints = new ArrayList(2);
            waypoints.add(startPoint);
            waypoints.add(endPoint);

            // Load existing waypoints
            final Triple waypointsReaderV1 = new Triple(
                    this,
                    "waypoints.dat",
                    new LegacyLogReadCallback(this, 0),
                    11);
            waypointsReaderV1.readFile();

            // Load existing tracks
            final Triple tracksReaderV1 = new Triple(
                    this,
                    "tracks.dat",
                    new LegacyLogReadCallback(this, 1),
                    11);
            tracksReaderV1.readFile();

            // Load existing track lengths
            final Triple trackLengthsReaderV1 = new Triple(
                    this,
                    "tracklengths.dat",
                    new LegacyLogReadCallback(this, 2),
                    11);
            trackLengthsReaderV1.readFile();

            // onPause then saves version 2, so the next start takes the branch that reads
            // tracks2.dat and waypoints2.dat.
            settings.gnssLogVersion = 2;
        }
        else if (settings.gnssLogVersion == 2){
            // Tracks are read before waypoints here; each callback carries trackRecorder and a
            // selector, 0 for the tracks file and 1 for the waypoints file.
            final Triple tracksReaderV2 = new Triple(
                    this,
                    "tracks2.dat",
                    new LogStoreReadCallback(trackRecorder, 0),
                    11);
            tracksReaderV2.readFile();

            final Triple waypointsReaderV2 = new Triple(
                    this,
                    "waypoints2.dat",
                    new LogStoreReadCallback(trackRecorder, 1),
                    11);
            waypointsReaderV2.readFile();
        }

        // Theme 1 maps to MODE_NIGHT_NO and theme 2 to MODE_NIGHT_YES. Any other stored value,
        // including 0, maps to MODE_NIGHT_FOLLOW_SYSTEM.
        if (settings.theme == 1) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        else if (settings.theme == 2) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }
        else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        }

        // The night mode above is set before the layout is inflated, so the views are created in
        // the chosen mode.
        setContentView(R.layout.activity_main);

        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
            Toast.makeText(this, this.getString(R.string.gnss_not_supported_by_device), Toast.LENGTH_LONG).show();
            this.finish();
        }

        BottomNavigationView navView = findViewById(R.id.bottom_navigation_view);
        // Passing each menu ID as a set of Ids because each
        // menu should be considered as top level destinations.
        int[] navIds = new int[]{R.id.navigation_gnss, R.id.navigation_map, R.id.navigation_settings};
        // Marking all three tabs as top-level keeps the action bar from showing an Up arrow on any
        // of them.
        HashSet<Integer> topLevelDestinations = new HashSet<>();
        for(int i = 0; i < navIds.length; i++)
            topLevelDestinations.add(navIds[i]);
        androidx.navigation.ui.AppBarConfiguration appBarConfiguration = new androidx.navigation.ui.AppBarConfiguration(topLevelDestinations);

        View navHostView;
        // On API 28 and later the view is looked up through ActivityCompat. On older versions a
        // missing id throws IllegalArgumentException.
        if (Build.VERSION.SDK_INT >= 28) {
            navHostView = ActivityCompat.requireViewById(this, R.id.nav_host_fragment);
        } else {
            navHostView = findViewById(R.id.nav_host_fragment);
            if (navHostView == null) {
                throw new IllegalArgumentException("ID does not reference a View inside this Activity");
            }
        }
        // Walk up the view hierarchy to the first view that has a NavController set
        kotlin.sequences.GeneratorSequence viewHierarchy = kotlin.sequences.SequencesKt.generateSequence(navHostView, androidx.navigation.NavControllerLookup.PARENT_VIEW);
        androidx.navigation.NavControllerLookup controllerOfView = androidx.navigation.NavControllerLookup.VIEW_NAV_CONTROLLER;
        kotlin.sequences.TransformingSequence controllers = new kotlin.sequences.TransformingSequence(viewHierarchy, controllerOfView, 1);
        kotlin.sequences.FilteringSequence nonNullControllers = new kotlin.sequences.FilteringSequence(controllers);
        kotlin.sequences.FilteringSequence.FilteringIterator controllerIterator = new kotlin.sequences.FilteringSequence.FilteringIterator(nonNullControllers);
        // The first NavController found on navHostView or any of its ancestors is used; if none is
        // found, startup fails with IllegalStateException.
        androidx.navigation.NavController foundController = (androidx.navigation.NavController) (!controllerIterator.hasNext() ? null : controllerIterator.next());
        if (foundController == null) {
            throw new IllegalStateException("Activity " + this + " does not have a NavController set on 2131296692");
        }
        navController = foundController;
        // Keeps the action bar title and Up state in step with each destination change, using the
        // top-level set above.
        navController.addOnDestinationChangedListener(new androidx.navigation.ui.ActionBarOnDestinationChangedListener(this, appBarConfiguration));

        // Connect the bottom navigation with the navigation controller
        navView.setOnItemSelectedListener(new androidx.navigation.ui.BottomNavigationOnItemSelectedListener(navController));
        WeakReference<BottomNavigationView> navViewReference = new WeakReference<>(navView);
        // This is the reverse link: destination changes update the selected bottom item. The view
        // is held through a WeakReference so this listener, owned by navController, does not keep
        // the view alive.
        navController.addOnDestinationChangedListener(new androidx.navigation.ui.BottomNavigationOnDestinationChangedListener(navViewReference, navController));

        // post puts the runnable on the UI thread's queue, so it runs only after onCreate has
        // returned.
        navView.post(new NavHeightRunnable(
                this,
                8,
                navView));

        // Tapping the tab that is already selected goes to this listener instead of navigating
        // again.
        navView.setOnItemReselectedListener(new NavItemReselectedListener(this, navView));

        boolean allPermissionsGranted = true;
        // Stops at the first denied permission, so allPermissionsGranted stays true only if every
        // entry is granted.
        for (int i = 0; i < requiredPermissions.length; i++) {
            String permission = requiredPermissions[i];
            if (permission == null) {
                throw new NullPointerException("permission must be non-null");
            }
            int permissionResult;
            if (!BuildCompat.isAtLeastT() && TextUtils.equals(Manifest.permission.POST_NOTIFICATIONS, permission)) {
                // The notification permission follows whether notifications are enabled
                NotificationManagerCompat notificationManager = new NotificationManagerCompat(this);
                boolean areNotificationsEnabled;
                // From API 24 the enabled state comes from the platform call; older versions read
                // the notification app op through reflection.
                if (Build.VERSION.SDK_INT >= 24) {
                    areNotificationsEnabled = notificationManager.mNotificationManager.areNotificationsEnabled();
                } else {
                    AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                    ApplicationInfo applicationInfo = getApplicationInfo();
                    String appPackageName = getApplicationContext().getPackageName();
                    int uid = applicationInfo.uid;
                    try {
                        Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                        Class[] parameterTypes = new Class[3];
                        parameterTypes[1] = parameterTypes[0] = int.class;
                        parameterTypes[2] = String.class;
                        int op = ((Integer) appOpsClass.getDeclaredField("OP_POST_NOTIFICATION").get(Integer.class)).intValue();
                        int mode = ((Integer) appOpsClass.getMethod("checkOpNoThrow", parameterTypes)
                                .invoke(appOpsManager, Integer.valueOf(op), Integer.valueOf(uid), appPackageName)).intValue();
                        // Only MODE_ALLOWED counts as allowed. Any reflection failure below counts
                        // as enabled.
                        areNotificationsEnabled = (mode == AppOpsManager.MODE_ALLOWED);
                    } catch (ClassNotFoundException | NoSuchMethodException | NoSuchFieldException | InvocationTargetException | IllegalAccessException | RuntimeException e) {
                        areNotificationsEnabled = true;
                    }
                }
                permissionResult = areNotificationsEnabled ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            } else {
                // Checks against this process's own pid and uid, which is what checkSelfPermission
                // does.
                permissionResult = checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
            }
            if (permissionResult == PackageManager.PERMISSION_DENIED) {
                allPermissionsGranted = false;
                break;
            }
        }
        locationPermissionGranted = allPermissionsGranted;

        // The service is started before it is bound, so it keeps running as a started service
        // until onDestroy calls stopService, not only while bound.
        if (locationPermissionGranted) {
            serviceBinder = new GnssServiceBinder(this, gnssListener);
            Intent serviceIntent = new Intent(this, GnssService.class);
            serviceBinder.intent = serviceIntent;
            // On API 26 and later the start goes through ContextCompat. Older versions use plain
            // startService.
            if (Build.VERSION.SDK_INT >= 26) {
                ContextCompat.startForegroundService(this, serviceIntent);
            } else {
                startService(serviceIntent);
            }
            // BIND_AUTO_CREATE creates the service if needed; the binder's connection receives it,
            // and onDestroy later reads serviceBinder.bound and serviceBinder.service.
            serviceBinder.context.bindService(serviceBinder.intent, serviceBinder.connection, Context.BIND_AUTO_CREATE);
        }

        // Call kotlin.random.Random.nextNonNegativeInt() a number of times that depends on the current time
        int discardedRandomCount = (int) ((System.currentTimeMillis() & 0xfffL) >>> 4);
        for (int i = discardedRandomCount; i > 0; i--)
            kotlin.random.Random.nextNonNegativeInt();

        // Posted last, so it runs on the UI thread after all of the setup above has finished.
        navView.post(new AppRunnable(12, this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.app_bar_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding happens only while bound. The service's fixListener is cleared, and any status
        // held in pendingStatus (-1 means none) is reported once and then reset.
        if (serviceBinder != null && serviceBinder.bound) {
            serviceBinder.context.unbindService(serviceBinder.connection);
            GnssService service = serviceBinder.service;
            service.fixListener = null;
            int pendingStatus = service.pendingStatus;
            if (pendingStatus != -1) {
                service.reportStatus(pendingStatus);
                service.pendingStatus = -1;
            }
            serviceBinder.bound = false;
        }
        // stopService runs whenever a binder was created, bound or not, ending the started service
        // that onCreate or onRequestPermissionsResult began.
        if (serviceBinder != null)
            serviceBinder.context.stopService(serviceBinder.intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle button clicks
        int itemId = item.getItemId();
        // Stays true for the three items handled here; any other id is left to the superclass.
        boolean handled = true;
        if (itemId == R.id.menu_item_help) {
            // Inflated with a null parent because the dialog becomes its container.
            View helpView = getLayoutInflater().inflate(R.layout.help, null);
            // Make it possible to click on the web link
            TextView helpWeb = (TextView)helpView.findViewById(R.id.help_web);
            helpWeb.setMovementMethod(LinkMovementMethod.getInstance());

            // Set colors for when the app is dark
            int nightModeFlags =
                    getResources().getConfiguration().uiMode &
                            Configuration.UI_MODE_NIGHT_MASK;
            boolean isDark = (nightModeFlags == Configuration.UI_MODE_NIGHT_YES);

            // Only the dark theme gets tints: five icons take the lighter gray and
            // help_course_none takes the darker one.
            if (isDark) {
                int colorGhostWhite = 0xFFEEEEEE;
                int colorDarkGray   = 0xFFAAAAAA;

                ImageView img = (ImageView)helpView.findViewById(R.id.help_speed_pace);
                img.setImageTintList(ColorStateList.valueOf(colorGhostWhite));

                img = (ImageView)helpView.findViewById(R.id.help_course_ne);
                img.setImageTintList(ColorStateList.valueOf(colorGhostWhite));

                img = (ImageView)helpView.findViewById(R.id.help_course_none);
                img.setImageTintList(ColorStateList.valueOf(colorDarkGray));

                img = (ImageView)helpView.findViewById(R.id.help_distance_all_logged_tracks);
                img.setImageTintList(ColorStateList.valueOf(colorGhostWhite));

                img = (ImageView)helpView.findViewById(R.id.help_distance_current_track);
                img.setImageTintList(ColorStateList.valueOf(colorGhostWhite));

                img = (ImageView)helpView.findViewById(R.id.help_click_on_track_waypoint_map);
                img.setImageTintList(ColorStateList.valueOf(colorGhostWhite));
            }

            MaterialAlertDialogBuilder helpDialog = new MaterialAlertDialogBuilder(this);
            // Assigning P.mView directly makes the help layout the dialog's content view.
            helpDialog.P.mView = helpView;
            helpDialog.setPositiveButton(android.R.string.ok, null);
            helpDialog.create().show();
        } else if (itemId == R.id.menu_item_privacy_policy) {
            MaterialAlertDialogBuilder privacyPolicyDialog = new MaterialAlertDialogBuilder(this);
            privacyPolicyDialog.setTitle(R.string.privacy_policy_title);
            privacyPolicyDialog.setMessage(R.string.privacy_policy);
            privacyPolicyDialog.setPositiveButton(android.R.string.ok, null);
            privacyPolicyDialog.create().show();
        } else if (itemId == R.id.menu_item_about) {
            // The extra tells AboutActivity whether the current configuration is in night mode,
            // computed the same way as isDark above.
            startActivity(new Intent(this, se.tg3.gpsviewer.AboutActivity.class).putExtra("se.tg3.gpsviewer.about.is.dark", (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES));
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results for any other request code go only to the superclass.
        if (requestCode == 38563) {
            // Empty arrays mean the request was interrupted, so the activity closes, just as it
            // does when a permission is denied.
            if (permissions.length == 0 || grantResults.length == 0) {
                finish();
                return;
            }
            // A single denial among the results is enough to show the message and close.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    Toast.makeText(this, this.getString(R.string.permissions_not_granted), Toast.LENGTH_LONG).show();
                    this.finish();
                    return;
                }
            }

            // Runs the same start-then-bind sequence as onCreate, now that every returned result
            // is granted.
            locationPermissionGranted = true;
            serviceBinder = new GnssServiceBinder(this, gnssListener);
            Intent serviceIntent = new Intent(this, GnssService.class);
            serviceBinder.intent = serviceIntent;
            if (Build.VERSION.SDK_INT >= 26) {
                ContextCompat.startForegroundService(this, serviceIntent);
            } else {
                startService(serviceIntent);
            }
            serviceBinder.context.bindService(serviceBinder.intent, serviceBinder.connection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Writes back every key that onCreate reads, under the same names; apply() saves
        // asynchronously, so onPause does not wait for the disk.
        SharedPreferences.Editor editor = getSharedPreferences("settings.v2", Context.MODE_PRIVATE).edit();
        editor.putInt("newFeaturesVersionCode", settings.newFeaturesVersionCode);
        editor.putInt("theme", settings.theme);
        editor.putInt("latLongFormat", settings.coordinateFormat);
        editor.putInt("sweref99Projection", settings.sweref99Projection);
        MapSettings.putDouble(editor, "latestGnssLat", settings.latitude);
        MapSettings.putDouble(editor, "latestGnssLng", settings.longitude);
        editor.putInt("latestGnssAlt", settings.latestGnssAlt);
        editor.putLong("latestGnssTimeUtc", settings.latestGnssTimeUtc);
        editor.putFloat("latestGnssSpeed", settings.speed);
        editor.putFloat("latestGnssCourse", settings.course);
        editor.putBoolean("showEstimatedPositionAccuracy", settings.showEstimatedPositionAccuracy);
        editor.putBoolean("showSpeed", settings.showSpeed);
        editor.putInt("showGnssTime", settings.gnssTime);
        editor.putInt("showSpeedVector", settings.speedVector);
        editor.putInt("showSpeedVectorLengthTime", settings.showSpeedVectorLengthTime);
        MapSettings.putDouble(editor, "showSpeedVectorLengthDistance", settings.showSpeedVectorLengthDistance);
        editor.putBoolean("showGnssStatus", settings.showGnssStatus);
        editor.putInt("systemOfMeasurement", settings.unit);
        editor.putBoolean("logIsEnabled", settings.logIsEnabled);
        editor.putInt("logInterval", settings.logInterval);
        for (int i = 0; i < 6; i++) {
            editor.putInt(MapSettings.LOG_INTERVAL_KEYS[i], settings.logIntervalOptions[i]);
        }
        editor.putBoolean("mapFollowGnss", settings.mapFollowGnss);
        MapSettings.putDouble(editor, "mapZoomLevel", settings.mapZoomLevel);
        MapSettings.putDouble(editor, "mapCenterLat", settings.mapCenterLat);
        MapSettings.putDouble(editor, "mapCenterLng", settings.mapCenterLng);
        MapSettings.putDouble(editor, "distance", settings.distance);
        editor.putInt("bottomNavViewHeight", settings.bottomNavViewHeight);
        editor.putBoolean("logDisabledDueToChangeOfTheme", settings.logDisabledDueToChangeOfTheme);
        editor.putInt("exportFormat", settings.exportFormat);
        editor.putBoolean("useSimulatedSpeedCourse", settings.useSimulatedSpeedCourse);
        editor.putInt("gnssLogVersion", settings.gnssLogVersion);
        editor.apply();

        // Removing the queued task stops the timer; onResume builds a fresh one.
        if (refreshTimer != null)
            refreshTimer.handler.removeCallbacks(refreshTimer.task);

        trackRecorder.handleEvent(11, null, 0, 0.0);

        // Save tracks and waypoints to storage

        // Dump all tracks
        // The writer replaces the file, so it is deleted here only when there is nothing to write.
        if (!trackRecorder.tracks.isEmpty()) {
            // handleEvent(12) returns the list handed to the writer; the write runs on a new
            // thread so file output does not block onPause.
            ArrayList positions = (ArrayList)trackRecorder.handleEvent(12, null, 0, 0.0);
            // Opens a thread and start the activity writer
            final LogFileWriter writer = new LogFileWriter(
                    this,
                    positions,
                    "tracks2.dat",
                    new LogWriteCallback(this, 0));
            (new Thread(new AppRunnable(15, writer))).start();
        } else {
            deleteFile("tracks2.dat");
        }

        // Dump all waypoints
        // The writer replaces the file, so it is deleted here only when there is nothing to write.
        if (!trackRecorder.waypoints.isEmpty()) {
            // handleEvent(13) returns the waypoint list written to waypoints2.dat, again on its
            // own thread.
            ArrayList positions = (ArrayList)trackRecorder.handleEvent(13, null, 0, 0.0);
            // Opens a thread and start the activity writer
            final LogFileWriter writer = new LogFileWriter(
                    this,
                    positions,
                    "waypoints2.dat",
                    new LogWriteCallback(this, 1));
            (new Thread(new AppRunnable(15, writer))).start();
        } else {
            deleteFile("waypoints2.dat");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (locationPermissionGranted) {
            peakMinX = Integer.MIN_VALUE;
            peakMinY = 0;
            peakMaxX = Integer.MIN_VALUE;
            peakMaxY = 0;

            // A new timer is built on every resume around timerCallback, after the peaks above are
            // reset; onPause removes its task.
            refreshTimer = new RepeatingTimer(
                    10090,
                    timerCallback);
            refreshTimer.start();

        } else {
            // The dialog cannot be cancelled, so the only way out is OK, which hands control to
            // PermissionsDialogListener.
            MaterialAlertDialogBuilder permissionsDialog = new MaterialAlertDialogBuilder(this);
            permissionsDialog.setTitle(this.getString(R.string.permissions_title));
            permissionsDialog.P.mMessage =
                    this.getString(R.string.permissions_message);
            permissionsDialog.P.mCancelable = false;
            permissionsDialog.setPositiveButton(android.R.string.ok, new PermissionsDialogListener(this));
            permissionsDialog.create().show();
        }

        // Stays 0 if the package lookup fails.
        int versionCode = 0;
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        }
        catch (PackageManager.NameNotFoundException e) {
        }

        // Shown whenever the stored code differs from the installed one; a fresh install has 0
        // stored, so an installed version code of 42 shows the dialog. DoNotShowAgainListener
        // receives the current code.
        if (settings.newFeaturesVersionCode != versionCode) {
            MaterialAlertDialogBuilder newFeaturesDialog = new MaterialAlertDialogBuilder(this);
            newFeaturesDialog.setTitle(R.string.news);
            newFeaturesDialog.setMessage(R.string.new_features);
            newFeaturesDialog.setPositiveButton(android.R.string.ok, null);
            DoNotShowAgainListener doNotShowListener = new DoNotShowAgainListener(this, versionCode);
            AlertController.AlertParams p = newFeaturesDialog.P;
            // The negative button is set through the builder's params, with its text resolved from
            // the params' context.
            p.mNegativeButtonText = p.mContext.getText(R.string.do_not_show_again);
            p.mNegativeButtonListener = doNotShowListener;
            newFeaturesDialog.create().show();
        }
    }
}
