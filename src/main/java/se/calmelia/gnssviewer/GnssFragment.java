/*
 * Shows live GNSS fix data as coordinates in the chosen format, along with accuracy, altitude,
 * time, distance, speed, course and a satellite status table. onAttach stores the context, and
 * onCreateView then uses it to inflate the layout, cache views and resource strings, and take the
 * MapSettings instance and the shared GnssLogStore. onCreateView also sets row visibility from the
 * settings and attaches a GnssClickListener with its own integer code to each button and table
 * heading. onResume hands fixListener to MainActivity as gnssTabFixListener, and onPause clears
 * it. formatPosition, updateLogIcon and flashLogButton depend on the settings and views prepared
 * in onCreateView.
 */
package se.calmelia.gnssviewer;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Locale;

import geo.Sweref99Bounds;
import projection.Sweref99Converter;
import se.tg3.gpsviewer.R;

public class GnssFragment extends Fragment {

    public static final int ZERO_INDEX = 0;

    /**
     * A single instance, created with this fragment, is handed to MainActivity on every resume.
     */
    public final callback.FragmentCallback fixListener = new callback.FragmentCallback(this);
    /**
     * Starts with capacity 30. It is emptied in onCreateView, together with every table row after
     * the first.
     */
    public final ArrayList statusRows = new ArrayList(30);
    public View rootView;
    public Context context;
    public MapSettings settings;
    public GnssLogStore logStore;
    public TextView statusHeadingView, statusView, coordinateView1, coordinateView2, coordinateView3;
    public TextView accuracyView, altitudeView, timeView, timeZoneView, distanceView;
    public TextView speedView, courseView;
    /**
     * Only entries 0, 2, 4 and 6 are read, as north, east, south and west, so the resource array
     * needs at least seven entries.
     */
    public String[] cardinalDirections;
    public String northLabel, eastLabel, southLabel, westLabel;
    /**
     * Filled in order with the text sizes of the Large, Medium and Small platform appearances.
     */
    public int[] textAppearances;
    public Typeface typeface;
    public MaterialButton copyPositionButton;
    public MaterialButton sharePositionButton;
    public MaterialButton logButton;
    /**
     * updateLogIcon switches between the disabled and enabled icons, and flashLogButton shows the
     * saved icon.
     */
    public Drawable logDisabledIcon, logEnabledIcon, logSavedIcon;
    /**
     * The log button's icon tint as inflated, read before flashLogButton tints the icon green.
     */
    public ColorStateList buttonTint;
    public TableLayout statusTable;
    public TextView constellationTypeHeading;
    public String[] constellationTypes;
    public String[] gnssEvents;
    public String[] gnssErrors;
    public ImageView warningIcon;
    public String serviceErrorText;

    /**
     * Clears the MainActivity's gnssTabFixListener so it no longer refers to this fragment's
     * listener.
     */
    @Override
    public final void onPause() {
        super.onPause();
        ((MainActivity) requireActivity()).gnssTabFixListener = null;
    }

    /**
     * A missing LocationManager skips the provider check. A disabled GPS provider only shows a
     * message; fixListener is still registered as gnssTabFixListener.
     */
    @Override
    public final void onResume() {
        super.onResume();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if ((locationManager != null) && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            showSnackbar(R.string.gnss_disabled);
        ((MainActivity) requireActivity()).gnssTabFixListener = fixListener;
    }

    /**
     * The icon turns green at once. A task is posted on the main looper after 333 ms when
     * logInterval is below 5, otherwise after 1000 ms.
     */
    public final void flashLogButton() {
        logButton.setIcon(logSavedIcon);
        logButton.setIconTint(ColorStateList.valueOf(Color.GREEN));
        Handler handler = new Handler(Looper.getMainLooper());
        // The delayed task is an AppRunnable built with code 11 and this fragment. For example, a
        // logInterval of 2 waits 333 ms, while 5 or more waits 1000 ms.
        handler.postDelayed(new AppRunnable(11, this), (settings.logInterval < 5) ? 333L : 1000L);
    }

    /**
     * Simple notation gives a single line with '.' decimals. Otherwise the result is two lines
     * with labels.
     */
    public final String formatPosition(double latitude, double longitude, boolean simpleNotation) {
        String output;

        // 4 = SWEREF 99, 3 = UTM, anything else is latitude/longitude
        if ((settings.coordinateFormat == 4) && Sweref99Bounds.contains(latitude, longitude)) {
            double[] northEast = Sweref99Converter.toGrid(latitude, longitude, settings.sweref99Projection);
            // The same sweref99Projection index selects both the converter's projection and its
            // displayed name.
            String projection = getResources().getStringArray(R.array.sweref99_projections)[settings.sweref99Projection];

            if (simpleNotation) {
                // Locale.US keeps '.' as the decimal point, printing northing, then easting, then
                // the projection. The labeled form below uses the default locale, so its separator
                // may be a comma, and an em space divides north from east.
                output = String.format(Locale.US, "%.3f %.3f %s", northEast[0], northEast[1], projection);
            } else {
                output = String.format(Locale.getDefault(), "%s %s\n%s %.3f\u2003%s %.3f",
                        getString(R.string.sweref99), projection,
                        getString(R.string.north_abbreviated), northEast[0],
                        getString(R.string.east_abbreviated), northEast[1]);
            }
        } else {
            Triple utmCoordinates;

            // A null result from UtmConverter falls through to latitude/longitude. A Triple holds
            // easting first, northing second and the zone third.
            if ((settings.coordinateFormat == 3) && ((utmCoordinates = UtmConverter.convert(latitude, longitude)) != null)) {
                String zone = (String) utmCoordinates.third;
                String northing = (String) utmCoordinates.second;
                String easting = (String) utmCoordinates.first;
                if (simpleNotation) {
                    output = (easting + " " + northing + " " + zone);
                    // Any comma in the converter's strings becomes a period in the one-line form
                    // only. The labeled form keeps them as returned.
                    output = output.replace(',', '.');
                } else
                    output = String.format(Locale.US, "%s %s %s\n%s %s\u2003%s %s",
                            getString(R.string.utm), getString(R.string.utm_grid_zone).toLowerCase(), zone,
                            getString(R.string.east_abbreviated), easting,
                            getString(R.string.north_abbreviated), northing);
            } else {
                String latitudeText = TextFormatter.formatLatitude(latitude, settings.coordinateFormat, northLabel, southLabel);
                String longitudeText = TextFormatter.formatLongitude(longitude, settings.coordinateFormat, eastLabel, westLabel);
                if (simpleNotation) {
                    // As with UTM, commas become periods only in the one-line form.
                    output = (latitudeText + " " + longitudeText).replace(',', '.');
                } else
                    output = String.format(Locale.US, "%s %s\n%s %s",
                            getString(R.string.latitude), latitudeText, getString(R.string.longitude), longitudeText);
            }
        }
        return output;
    }

    /**
     * Only the icon changes; the tint is left as it is.
     */
    public final void updateLogIcon() {
        Drawable logIcon = settings.logIsEnabled ? logEnabledIcon : logDisabledIcon;
        logButton.setIcon(logIcon);
    }

    /**
     * The snackbar is anchored to the bottom navigation view, so it appears above it rather than
     * over it. requireActivity throws if the fragment is not attached.
     */
    public final void showSnackbar(int resid) {
        Snackbar snackbar = Snackbar.make(requireActivity().findViewById(android.R.id.content), resid, Snackbar.LENGTH_LONG);
        snackbar.setAnchorView(requireActivity().findViewById(R.id.bottom_navigation_view));
        snackbar.show();
    }

    /**
     * Same as showSnackbar, but with ready-made text instead of a string resource.
     */
    public final void showSnackbarText(String text) {
        Snackbar snackbar = Snackbar.make(requireActivity().findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG);
        snackbar.setAnchorView(requireActivity().findViewById(R.id.bottom_navigation_view));
        snackbar.show();
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Kept for onResume() and view setup, which both read this field.
        this.context = context;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_gnss, container, false);

        settings = MapSettings.getInstance();

        // Every fragment instance shares one log store, which the first view creation makes.
        if (GnssLogStore.instance == null)
            GnssLogStore.instance = new GnssLogStore();
        logStore = GnssLogStore.instance;

        statusHeadingView = (TextView) rootView.findViewById(R.id.gnss_status_heading);
        statusView = (TextView) rootView.findViewById(R.id.gnss_status);

        textAppearances = new int[3];
        textAppearances[0] = TextFormatter.textSizeOf(context, android.R.style.TextAppearance_Large);
        textAppearances[1] = TextFormatter.textSizeOf(context, android.R.style.TextAppearance_Medium);
        textAppearances[2] = TextFormatter.textSizeOf(context, android.R.style.TextAppearance_Small);
        typeface = statusView.getTypeface();

        coordinateView1 = (TextView) rootView.findViewById(R.id.gnss_coordinate_1);
        coordinateView2 = (TextView) rootView.findViewById(R.id.gnss_coordinate_2);
        coordinateView3 = (TextView) rootView.findViewById(R.id.gnss_coordinate_3);
        accuracyView = (TextView) rootView.findViewById(R.id.gnss_estimated_horizontal_position_accuracy);
        altitudeView = (TextView) rootView.findViewById(R.id.gnss_altitude);
        timeView = (TextView) rootView.findViewById(R.id.gnss_time);
        timeZoneView = (TextView) rootView.findViewById(R.id.gnss_time_zone);
        distanceView = (TextView) rootView.findViewById(R.id.gnss_distance);
        speedView = (TextView) rootView.findViewById(R.id.gnss_speed_or_pace);
        courseView = (TextView) rootView.findViewById(R.id.gnss_course);

        copyPositionButton = (MaterialButton) rootView.findViewById(R.id.gnss_copy_position_button);
        sharePositionButton = (MaterialButton) rootView.findViewById(R.id.gnss_share_position_button);
        logButton = (MaterialButton) rootView.findViewById(R.id.gnss_log_on_button);
        logDisabledIcon = ContextCompat.getDrawable(context, R.drawable.ic_log_disabled);
        logEnabledIcon = ContextCompat.getDrawable(context, R.drawable.ic_log_enabled);
        logSavedIcon = ContextCompat.getDrawable(context, R.drawable.ic_log_saved);
        buttonTint = logButton.getIconTint();

        // These labels are passed to TextFormatter when latitude and longitude are formatted.
        cardinalDirections = getResources().getStringArray(R.array.cardinal_directions);
        northLabel = cardinalDirections[0];
        eastLabel = cardinalDirections[2];
        southLabel = cardinalDirections[4];
        westLabel = cardinalDirections[6];

        statusTable = (TableLayout) rootView.findViewById(R.id.gnss_status_table);
        constellationTypeHeading = (TextView) rootView.findViewById(R.id.gnss_status_table_constellation_type_heading);

        constellationTypes = getResources().getStringArray(R.array.gnss_constellation_types);
        gnssEvents = getResources().getStringArray(R.array.gnss_events);
        gnssErrors = getResources().getStringArray(R.array.gnss_errors);

        warningIcon = (ImageView) rootView.findViewById(R.id.gnss_warning_icon);
        // The coordinate rows start empty until a fix arrives. For SWEREF 99, only the first row
        // is filled with the projection name below.
        coordinateView1.setText("");
        coordinateView2.setText("");
        coordinateView3.setText("");
        TextView heading1 = (TextView) rootView.findViewById(R.id.gnss_coordinate_1_heading);
        TextView heading2 = (TextView) rootView.findViewById(R.id.gnss_coordinate_2_heading);
        TextView heading3 = (TextView) rootView.findViewById(R.id.gnss_coordinate_3_heading);
        // The headings follow the order formatPosition prints in. SWEREF 99 puts the projection in
        // row 1, northing in row 2 and easting in row 3. UTM relabels rows 1 and 2 as easting and
        // northing. Any other format hides row 3.
        if (settings.coordinateFormat == 4) {
            heading1.setText(R.string.sweref99);
            heading2.setText(R.string.utm_northing);
            heading3.setText(R.string.utm_easting);
            String projection = getResources().getStringArray(R.array.sweref99_projections)[settings.sweref99Projection];
            coordinateView1.setText(projection);
        } else if (settings.coordinateFormat == 3) {
            heading1.setText(R.string.utm_easting);
            heading2.setText(R.string.utm_northing);
        } else {
            heading3.setVisibility(View.GONE);
            coordinateView3.setVisibility(View.GONE);
        }
        if (!settings.showEstimatedPositionAccuracy) {
            ((TextView) rootView.findViewById(R.id.gnss_estimated_horizontal_position_accuracy_heading)).setVisibility(View.GONE);
            accuracyView.setVisibility(View.GONE);
        }
        altitudeView.setText("");
        ((TextView) rootView.findViewById(R.id.gnss_speed_heading)).setText(settings.showSpeed ? R.string.speed : R.string.pace);
        speedView.setText("");
        courseView.setText("");
        // Formats distance times distanceFactor with the distanceFormat string in the default
        // locale.
        distanceView.setText(String.format(settings.distanceFormat, settings.distance * settings.distanceFactor));
        // gnssTime 0 hides all time rows. Mode 1 shows "UTC", and any other mode asks
        // TextFormatter for a zone name, with true only for mode 2.
        if (settings.gnssTime != 0) {
            timeView.setText("");
            timeZoneView.setText((settings.gnssTime == 1) ? "UTC" : TextFormatter.timeZoneName(settings.gnssTime == 2));
        } else {
            ((TextView) rootView.findViewById(R.id.gnss_time_heading)).setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
            timeZoneView.setVisibility(View.GONE);
        }

        statusView.setText("");
        if (settings.showGnssStatus) {
            statusTable.setVisibility(View.VISIBLE);
            // Below API level 24 the constellation column heading is blanked.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                constellationTypeHeading.setText("");
        } else
            statusTable.setVisibility(View.GONE);
        // Removes every table row after the first and empties statusRows, so the table and the
        // list start out matching. The first row is the only one kept.
        statusTable.removeViews(1, statusTable.getChildCount() - 1);
        statusRows.clear();

        // Both position buttons start out disabled.
        copyPositionButton.setEnabled(false);
        sharePositionButton.setEnabled(false);
        updateLogIcon();

        int visibility = settings.useSimulatedSpeedCourse ? View.VISIBLE : View.GONE;
        rootView.findViewById(R.id.gnss_simulation_ongoing).setVisibility(visibility);

        // Each listener gets this fragment and an integer code. Codes 0 to 13 are each used
        // exactly once across these buttons and the status table headings.
        copyPositionButton.setOnClickListener(new GnssClickListener(this, 0));
        sharePositionButton.setOnClickListener(new GnssClickListener(this, 5));
        logButton.setOnClickListener(new GnssClickListener(this, 6));
        rootView.findViewById(R.id.gnss_log_clear_button).setOnClickListener(new GnssClickListener(this, 7));
        rootView.findViewById(R.id.gnss_show_status_button).setOnClickListener(new GnssClickListener(this, 8));

        warningIcon.setOnClickListener(new GnssClickListener(this, 9));
        constellationTypeHeading.setOnClickListener(new GnssClickListener(this, 10));
        rootView.findViewById(R.id.gnss_status_table_svid_heading).setOnClickListener(new GnssClickListener(this, 11));
        rootView.findViewById(R.id.gnss_status_table_used_in_fix_heading).setOnClickListener(new GnssClickListener(this, 12));
        rootView.findViewById(R.id.gnss_status_table_azimuth_degrees_heading).setOnClickListener(new GnssClickListener(this, 13));
        rootView.findViewById(R.id.gnss_status_table_elevation_degrees_heading).setOnClickListener(new GnssClickListener(this, 1));
        rootView.findViewById(R.id.gnss_status_table_cn0_dbhz_heading).setOnClickListener(new GnssClickListener(this, 2));
        rootView.findViewById(R.id.gnss_status_table_almanac_data_heading).setOnClickListener(new GnssClickListener(this, 3));
        rootView.findViewById(R.id.gnss_status_table_has_ephemeris_data_heading).setOnClickListener(new GnssClickListener(this, 4));

        return rootView;
    }

}
