/*
 * Writes the listener calls into the views and fields held by a GnssFragment. onFix fills the
 * coordinate, accuracy, altitude, time, distance, speed and course views from one Location, then
 * enables the copy and share buttons. onGnssStatus and onGnssEvent both write statusView, so
 * whichever ran last is shown. onSatellites rebuilds the constellation heading and, while
 * settings.showGnssStatus is set, reuses, adds or removes table rows until the table matches the
 * satellite count. onServiceStatus stores the error text that the warning icon's click later
 * shows.
 */
package callback;

import android.location.GnssStatus;
import android.location.Location;
import android.util.TypedValue;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import geo.Sweref99Bounds;
import projection.Sweref99Converter;
import se.calmelia.gnssviewer.FixListener;
import se.calmelia.gnssviewer.GnssFragment;
import se.calmelia.gnssviewer.MapSettings;
import se.calmelia.gnssviewer.TextFormatter;
import se.calmelia.gnssviewer.Triple;
import se.calmelia.gnssviewer.UtmConverter;
import se.tg3.gpsviewer.R;

/**
 * The GNSS tab's listener of MainActivity: writes each fix, the satellites, the receiver's events
 * and the service's errors into the tab's views. Nothing is written while the tab has no view.
 */
public class FragmentCallback implements FixListener {

    /**
     * Every callback reads its settings, labels and views through this fragment; it is fixed at
     * construction.
     */
    public final GnssFragment fragment;

    public FragmentCallback(GnssFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFix(Location loc, double distance, boolean logged) {
        if (fragment.rootView == null)
            return;
        MapSettings settings = fragment.settings;
        double latitude = loc.getLatitude();
        double longitude = loc.getLongitude();
        Triple utmCoordinates;

        // As formatPosition: SWEREF 99 inside its bounds, UTM where it is defined, otherwise
        // latitude/longitude. The first row keeps the projection name in SWEREF 99.
        if ((settings.coordinateFormat == 4) && Sweref99Bounds.contains(latitude, longitude)) {
            // northEast[0] is the northing and [1] the easting, each shown to the millimetre;
            // String.format without a Locale uses the device default, so the decimal separator may
            // be a comma.
            double[] northEast = Sweref99Converter.toGrid(latitude, longitude, settings.sweref99Projection);
            fragment.coordinateView2.setText(String.format("%.3f", northEast[0]));
            fragment.coordinateView3.setText(String.format("%.3f", northEast[1]));
        } else if ((settings.coordinateFormat == 3) && ((utmCoordinates = UtmConverter.convert(latitude, longitude)) != null)) {
            fragment.coordinateView1.setText((String) utmCoordinates.first);
            fragment.coordinateView2.setText((String) utmCoordinates.second);
            fragment.coordinateView3.setText((String) utmCoordinates.third);
        } else {
            // Formats 3 and 4 also land here outside their areas; the formatter gets the format
            // number and the fragment's hemisphere labels.
            fragment.coordinateView1.setText(TextFormatter.formatLatitude(latitude, settings.coordinateFormat, fragment.northLabel, fragment.southLabel));
            fragment.coordinateView2.setText(TextFormatter.formatLongitude(longitude, settings.coordinateFormat, fragment.eastLabel, fragment.westLabel));
            // The third row is cleared so a grid value from an earlier fix does not stay beside
            // latitude/longitude.
            fragment.coordinateView3.setText("");
        }

        // The accuracy is the radius of 68 % confidence, shown in the altitude's unit.
        if (settings.showEstimatedPositionAccuracy && loc.hasAccuracy())
            fragment.accuracyView.setText(String.format(settings.altitudeFormat, Math.round(loc.getAccuracy() * settings.altitudeFactor)));
        else
            fragment.accuracyView.setText("");
        // The altitude is scaled and rounded to a whole number, so altitudeFormat has to take an
        // integer argument.
        if (loc.hasAltitude())
            fragment.altitudeView.setText(String.format(settings.altitudeFormat, Math.round(loc.getAltitude() * settings.altitudeFactor)));
        else
            fragment.altitudeView.setText("");
        // With gnssTime 0 the time view is left as it was; any other value shows the fix time, and
        // formatTimeOfDay gets whether the value is 1.
        if (settings.gnssTime != 0)
            fragment.timeView.setText(TextFormatter.formatTimeOfDay(loc.getTime(), settings.gnssTime == 1));
        // Shows the running settings.distance times distanceFactor; the distance parameter of this
        // fix is not read here.
        fragment.distanceView.setText(String.format(settings.distanceFormat, settings.distance * settings.distanceFactor));

        String speedText = "";
        if (loc.hasSpeed()) {
            float speed = loc.getSpeed() * settings.speedFactor;
            // speedFactor scales the m/s from Location to a unit per hour, so 3600 / speed is
            // seconds per unit; for example 12 per hour gives 300 s, shown as a 5:00 pace, while
            // 0.6 per hour gives 6000 s, which is over 5999.5 and left blank.
            if (settings.showSpeed)
                speedText = String.format(Locale.getDefault(), settings.speedFormat, Math.round(speed));
            else if ((speed > 0.0f) && (3600.0f / speed < 5999.5f))
                // Seconds per unit of distance; slower paces than 99:59 are not shown.
                speedText = String.format(Locale.getDefault(), settings.paceFormat, TextFormatter.formatDuration(Math.round(3600.0f / speed)));
        }
        // The empty text also stands when there is no speed or the pace is zero or too slow,
        // clearing the previous fix's value.
        fragment.speedView.setText(speedText);

        if (loc.hasBearing()) {
            // Worked sectors: 350° gives (350 + 22.5) / 45 = 8.27, cast to 8, 8 % 8 = 0; 100°
            // gives 122.5 / 45 = 2.72, so index 2.
            float bearing = loc.getBearing();
            // Eight 45° sectors centred on N, NE, ...; the part of north below 360° wraps to 0.
            fragment.courseView.setText(String.format(Locale.getDefault(), "%d\u00B0 %s", Math.round(bearing), fragment.cardinalDirections[(int) ((bearing + 22.5f) / 45) % 8]));
        } else
            fragment.courseView.setText("");

        // The copy and share actions read the latest position from settings, and these buttons are
        // enabled from the first fix that reaches this tab.
        fragment.copyPositionButton.setEnabled(true);
        fragment.sharePositionButton.setEnabled(true);
        // logged is true when the fix was stored as a track point; only then does the log button
        // flash.
        if (logged)
            fragment.flashLogButton();
    }

    @Override
    public void onGnssStatus(int numSatellites) {
        if (fragment.rootView == null)
            return;
        // Zero, one and many use separate strings; only the many string takes the count as a
        // format argument.
        if (numSatellites == 0)
            fragment.statusView.setText(R.string.gnss_satellites_none);
        else if (numSatellites == 1)
            fragment.statusView.setText(R.string.gnss_satellites_one);
        else
            fragment.statusView.setText(fragment.getString(R.string.gnss_satellites_many, numSatellites));
    }

    /**
     * The heading gets the constellations used in the fix. The table, when shown, gets one row per
     * satellite: used constellations first, then by constellation name and svid. Row i is table
     * child i + 1 (child 0 is the heading row) and statusRows entry i holds its eight cells.
     */
    @Override
    public void onSatellites(GnssStatus status) {
        if (fragment.rootView == null)
            return;
        // The satellite count sets the size of the per-satellite arrays and of the sort list.
        int count = status.getSatelliteCount();
        // Types are cached because the comparator below looks them up many times.
        int[] types = new int[count];
        boolean[] constellationUsed = new boolean[fragment.constellationTypes.length];
        ArrayList<Integer> order = new ArrayList<Integer>(count);
        for (int i = 0; i < count; i++) {
            types[i] = status.getConstellationType(i);
            // Types outside the fragment's name table are mapped to 0, so every lookup in
            // constellationUsed and constellationTypes stays in range.
            if ((types[i] < 0) || (types[i] >= fragment.constellationTypes.length))
                types[i] = 0;
            if (status.usedInFix(i))
                constellationUsed[types[i]] = true;
            // order holds satellite indices, which are sorted instead of the status itself.
            order.add(i);
        }
        String usedConstellations = "";
        // Names are joined in type-index order, e.g. used types 1 and 3 give name 1, a comma and
        // space, then name 3.
        for (int i = 0; i < constellationUsed.length; i++) {
            if (constellationUsed[i])
                usedConstellations += (usedConstellations.isEmpty() ? "" : ", ") + fragment.constellationTypes[i];
        }
        // When no satellite is used in the fix, the heading falls back to the plain caption.
        fragment.statusHeadingView.setText(usedConstellations.isEmpty() ? fragment.getString(R.string.gnss_status_caption) : usedConstellations);
        // With the table hidden, its rows are left as they were and only the heading is kept
        // current.
        if (!fragment.settings.showGnssStatus)
            return;

        // Example: a used satellite comes before an unused one; two unused ones sort by
        // constellation name, and with equal names by ascending svid.
        Collections.sort(order, (a, b) -> {
            if (constellationUsed[types[a]] != constellationUsed[types[b]])
                return constellationUsed[types[a]] ? -1 : 1;
            int byName = fragment.constellationTypes[types[a]].compareTo(fragment.constellationTypes[types[b]]);
            return (byName != 0) ? byName : status.getSvid(a) - status.getSvid(b);
        });

        // Surplus rows leave both the table and statusRows so row i stays child i + 1; with 10
        // rows and 7 satellites, children 8 to 10 and entries 7 to 9 go.
        if (fragment.statusRows.size() > count) {
            fragment.statusTable.removeViews(count + 1, fragment.statusRows.size() - count);
            fragment.statusRows.subList(count, fragment.statusRows.size()).clear();
        }
        for (int row = 0; row < count; row++) {
            // Rows are added only at the end, one per pass, so reaching statusRows.size() means
            // one more row is needed; existing rows are reused with new texts.
            if (row == fragment.statusRows.size()) {
                TableRow tableRow = new TableRow(fragment.context);
                TextView[] cells = new TextView[8];
                for (int c = 0; c < 8; c++) {
                    cells[c] = new TextView(fragment.context);
                    // The size is in pixels, taken from the fragment's third text appearance.
                    cells[c].setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.textAppearances[2]);
                    cells[c].setTypeface(fragment.typeface);
                    tableRow.addView(cells[c]);
                }
                fragment.statusRows.add(cells);
                fragment.statusTable.addView(tableRow);
            }
            // order maps the displayed row to the satellite's index in status.
            int i = order.get(row);
            TextView[] cells = (TextView[]) fragment.statusRows.get(row);
            cells[0].setText(fragment.constellationTypes[types[i]]);
            cells[1].setText(String.format("%d", status.getSvid(i)));
            cells[2].setText(status.usedInFix(i) ? "\u2713" : "");
            // %5.1f pads to five characters, e.g. 7.5 becomes "  7.5" before the degree sign.
            cells[3].setText(String.format("%5.1f\u00B0", status.getAzimuthDegrees(i)));
            cells[4].setText(String.format("%5.1f\u00B0", status.getElevationDegrees(i)));
            cells[5].setText(String.format("%.1f", status.getCn0DbHz(i)));
            cells[6].setText(status.hasAlmanacData(i) ? "\u2713" : "");
            cells[7].setText(status.hasEphemerisData(i) ? "\u2713" : "");
        }
    }

    /**
     * 0 started, 1 stopped, 2 first fix: shown in place of the satellite count.
     */
    @Override
    public void onGnssEvent(int event) {
        if (fragment.rootView == null)
            return;
        // gnssEvents is indexed directly by the event code.
        fragment.statusView.setText(fragment.gnssEvents[event]);
    }

    /**
     * The warning icon appears; its click tells the error.
     */
    @Override
    public void onServiceStatus(int status) {
        if (fragment.rootView == null)
            return;
        // Only the text of the latest status is kept; nothing in this class hides the icon again.
        fragment.serviceErrorText = fragment.gnssErrors[status];
        fragment.warningIcon.setVisibility(View.VISIBLE);
    }
}
