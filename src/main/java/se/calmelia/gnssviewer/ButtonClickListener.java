/*
 * Handles the Map tab's button clicks and the clear dialog's OK in one class, choosing the action
 * by the code given at construction. Every action works on the fragment's shared MapSettings; the
 * copy, log and clear actions call logRecorder.handleEvent with codes 0, 2 and 1, and then call
 * redrawOverlays so the map shows the changed log. Export fetches the tracks and waypoints through
 * codes 12 and 13, writes them to a file in the app's files folder and hands that file to
 * shareFile.
 */
package se.calmelia.gnssviewer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import se.tg3.gpsviewer.R;

/**
 * The Map tab's buttons: 0 copy the position (it also becomes a waypoint, as on the GNSS tab),
 * 1 share it, 2 log on/off, 3 clear the log after a confirmation (this is also that dialog's OK
 * listener), 4 follow the GNSS position on/off, 5 export the log as GPX or CSV, 6 the map's
 * copyright page, 7 tell the service's error behind the warning icon.
 */
public class ButtonClickListener implements View.OnClickListener, DialogInterface.OnClickListener {
    public final MapFragment fragment;
    /**
     * Case 3 passes this same object as the dialog's positive listener, so OK reaches
     * onClick(DialogInterface, int) below.
     */
    public final int code;

    public ButtonClickListener(MapFragment fragment, int code) {
        this.fragment = fragment;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        MapFragment f = fragment;
        MapSettings settings = f.settings;
        switch (code) {
            case 0: {
                ClipboardManager clipboard = (ClipboardManager) f.context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The copy and the share action both use formatPosition with its third argument
                // true.
                clipboard.setPrimaryClip(ClipData.newPlainText(f.getString(R.string.map_position), f.formatPosition(settings.latitude, settings.longitude, true)));
                // The copied position also becomes a waypoint stamped with the latest GNSS time; a
                // time of 0 is exported without a time.
                Pos2 pos = new Pos2(settings.latitude, settings.longitude, 0.0, 0.0);
                pos.timeUtc = settings.latestGnssTimeUtc;
                f.logRecorder.handleEvent(0, pos, 0, 0.0);
                f.redrawOverlays();
                f.showSnackbar(R.string.map_position_copied);
                break;
            }
            case 1: {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, f.getString(R.string.map_position));
                intent.putExtra(Intent.EXTRA_TEXT, f.formatPosition(settings.latitude, settings.longitude, true));
                f.context.startActivity(Intent.createChooser(intent, null));
                break;
            }
            case 2:
                // A track starts at the next fix while logging is on; switching off ends it.
                settings.logIsEnabled = !settings.logIsEnabled;
                f.updateLogIcon();
                if (!settings.logIsEnabled) {
                    // Code 2 ends the ongoing track, and the saved-log feedback shows only when
                    // logging is switched off.
                    f.logRecorder.handleEvent(2, null, 0, 0.0);
                    f.showLogSavedFeedback();
                }
                f.redrawOverlays();
                break;
            case 3: {
                MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(f.context);
                dialog.setTitle(R.string.map_log_clear_title);
                dialog.setMessage(R.string.map_log_clear_message);
                // Only the positive button gets a listener; the negative button gets only its text
                // and closes the dialog.
                dialog.setPositiveButton(android.R.string.ok, this);
                dialog.P.mNegativeButtonText = f.getString(R.string.cancel);
                dialog.create().show();
                break;
            }
            case 4:
                // The toggled follow state is passed to updateFollowIcon rather than set on this
                // line.
                f.updateFollowIcon(!settings.mapFollowGnss);
                f.redrawOverlays();
                break;
            case 5:
                // exportFormat 0 exports GPX; any other value exports CSV.
                if (settings.exportFormat == 0) {
                    f.shareFile(export("gnss_log.gpx", true), f.getString(R.string.map_export_subject), "application/gpx+xml");
                } else {
                    f.shareFile(export("gnss_log.csv", false), f.getString(R.string.map_export_subject), "text/csv");
                }
                break;
            case 6:
                f.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(f.getString(R.string.map_copyright_url))));
                break;
            case 7:
                f.showSnackbarText(f.serviceErrorText);
                break;
        }
    }

    /** OK in the clear dialog: the log and the distance start over. */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        MapFragment f = fragment;
        // Code 1 clears the tracks and waypoints; the running distance is then reset and shown as
        // 0 in the current distance format.
        f.logRecorder.handleEvent(1, null, 0, 0.0);
        f.settings.distance = 0.0;
        f.distanceText.setText(String.format(Locale.getDefault(), f.settings.distanceFormat, 0.0));
        f.redrawOverlays();
    }

    /**
     * Writes the logged tracks and waypoints to a file in the app's files folder, as GPX 1.1 or
     * as CSV lines "type,number,latitude,longitude,time". Returns null when it cannot be written.
     */
    @SuppressWarnings("unchecked")
    private File export(String name, boolean gpx) {
        // The results of codes 12 and 13 are cast to lists without a check.
        ArrayList<GnssLogTrack> tracks = (ArrayList<GnssLogTrack>) fragment.logRecorder.handleEvent(12, null, 0, 0.0);
        ArrayList<GnssLogWaypoint> waypoints = (ArrayList<GnssLogWaypoint>) fragment.logRecorder.handleEvent(13, null, 0, 0.0);
        // The name is fixed per format, so each export overwrites the previous file of that
        // format.
        File file = new File(fragment.context.getFilesDir(), name);
        // The try-with-resources closes the writer even on failure, and an IOException from
        // opening, writing or closing makes the method return null.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
            if (gpx) {
                // Waypoints are written before tracks, matching the element order of the GPX 1.1
                // schema.
                out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                        + "<gpx version=\"1.1\" creator=\"" + fragment.getString(R.string.app_name) + "\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n");
                for (GnssLogWaypoint waypoint : waypoints) {
                    out.write("  <wpt" + point(waypoint.position, true) + "</wpt>\n");
                }
                for (GnssLogTrack track : tracks) {
                    // Each logged track becomes one trk with a single trkseg.
                    out.write("  <trk>\n    <trkseg>\n");
                    for (Pos2 pos : track.positions) {
                        out.write("      <trkpt" + point(pos, true) + "</trkpt>\n");
                    }
                    out.write("    </trkseg>\n  </trk>\n");
                }
                out.write("</gpx>\n");
            } else {
                out.write("type,number,latitude,longitude,time\n");
                // Tracks and waypoints are numbered from 1 by list position; each track point
                // becomes its own line, e.g. "track,1," followed by the coordinates and time.
                for (int i = 0; i < tracks.size(); i++) {
                    for (Pos2 pos : tracks.get(i).positions) {
                        out.write("track," + (i + 1) + point(pos, false) + "\n");
                    }
                }
                for (int i = 0; i < waypoints.size(); i++) {
                    out.write("waypoint," + (i + 1) + point(waypoints.get(i).position, false) + "\n");
                }
            }
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    /** A point's attributes and time element in GPX, or its CSV fields; no time is known as 0. */
    private static String point(Pos2 pos, boolean gpx) {
        String time = "";
        // timeUtc is in milliseconds since the epoch, as Date takes it; 0 leaves the time empty.
        if (pos.timeUtc != 0) {
            // Locale.US and the UTC zone give an ISO 8601 time with milliseconds and a trailing Z.
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            time = utc.format(new Date(pos.timeUtc));
        }
        if (gpx) {
            // Returns the attributes and the end of the start tag plus the optional time element,
            // and the caller adds the closing tag; Locale.US keeps a point as the separator, e.g.
            // lat="59.3000000".
            return String.format(Locale.US, " lat=\"%.7f\" lon=\"%.7f\">", pos.lat, pos.lng) + (time.isEmpty() ? "" : "<time>" + time + "</time>");
        }
        // The leading comma follows the number and the trailing comma precedes the time, so a
        // point without a time ends in a comma.
        return String.format(Locale.US, ",%.7f,%.7f,", pos.lat, pos.lng) + time;
    }
}
