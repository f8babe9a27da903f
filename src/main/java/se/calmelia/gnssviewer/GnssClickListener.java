/*
 * Handles clicks on the GNSS tab, choosing the action by the code given at construction and
 * working on the fragment's shared MapSettings and logStore. The copy, log and clear actions
 * change the log through logStore.handleEvent with codes 0, 2 and 1. Code 8 toggles the satellite
 * table, code 9 shows the service error, and each remaining code opens showHelp's dialog for one
 * table heading.
 */
package se.calmelia.gnssviewer;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import se.tg3.gpsviewer.R;

/**
 * The GNSS tab's clicks, one code per view: 0 copy position, 5 share position, 6 log on/off,
 * 7 clear the log, 8 show/hide the satellite table, 9 the warning icon, and the help of the
 * satellite table's headings: 10 constellation, 11 svid, 12 used in fix, 13 azimuth, 1 elevation,
 * 2 C/N0, 3 almanac, 4 ephemeris.
 */
public class GnssClickListener implements View.OnClickListener {

    public final GnssFragment fragment;
    public final int code;

    public GnssClickListener(GnssFragment fragment, int code) {
        this.fragment = fragment;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        // settings is final so that the anonymous OK listener of the clear dialog can use it.
        final MapSettings settings = fragment.settings;
        switch (code) {
        case 0:
            // The position is also kept as a waypoint of the log.
            ClipboardManager clipboard = (ClipboardManager) fragment.context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(fragment.getString(R.string.gnss_position), fragment.formatPosition(settings.latitude, settings.longitude, true)));
            Pos2 position = new Pos2(settings.latitude, settings.longitude, 0.0, 0.0);
            position.timeUtc = settings.latestGnssTimeUtc;
            // The copied position is kept as a waypoint with the latest GNSS time; a time of 0 is
            // exported without a time.
            fragment.logStore.handleEvent(0, position, 0, 0.0);
            fragment.showSnackbar(R.string.gnss_position_copied);
            break;
        case 5:
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            // Sharing uses formatPosition with false, whereas copying uses true.
            send.putExtra(Intent.EXTRA_TEXT, fragment.formatPosition(settings.latitude, settings.longitude, false));
            fragment.startActivity(Intent.createChooser(send, fragment.getString(R.string.gnss_share_position)));
            break;
        case 6:
            // Logging on starts a track at the next fix; off ends the ongoing one.
            settings.logIsEnabled ^= true;
            fragment.updateLogIcon();
            if (!settings.logIsEnabled)
                fragment.logStore.handleEvent(2, null, 0, 0.0);
            fragment.showSnackbar(settings.logIsEnabled ? R.string.gnss_log_on : R.string.gnss_log_off);
            break;
        case 7:
            new AlertDialog.Builder(fragment.context)
                    .setTitle(R.string.gnss_log_clear_title)
                    .setMessage(R.string.gnss_log_clear_message)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs only on OK: code 1 empties the log, then the distance is zeroed
                            // and shown in the current format; Cancel has no listener and only
                            // closes.
                            fragment.logStore.handleEvent(1, null, 0, 0.0);
                            settings.distance = 0;
                            fragment.distanceView.setText(String.format(settings.distanceFormat, settings.distance * settings.distanceFactor));
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
            break;
        case 8:
            // FragmentCallback fills the table only while this flag is set, so rows keep their old
            // values while the table is hidden and are refreshed by the next satellite update
            // after it is shown again.
            settings.showGnssStatus ^= true;
            fragment.statusTable.setVisibility(settings.showGnssStatus ? View.VISIBLE : View.GONE);
            break;
        case 9:
            fragment.showSnackbarText(fragment.serviceErrorText);
            break;
        case 10:
            showHelp(R.string.gnss_status_constellation_type, R.string.gnss_status_help_constellation_type);
            break;
        case 11:
            // Before API 24 (N) the id is the PRN.
            showHelp(R.string.gnss_status_svid, (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) ? R.string.gnss_status_help_svid_prior_to_android_n : R.string.gnss_status_help_svid);
            break;
        case 12:
            showHelp(R.string.gnss_status_used_in_fix, R.string.gnss_status_help_used_in_fix);
            break;
        case 13:
            showHelp(R.string.gnss_status_azimuth_degrees, R.string.gnss_status_help_azimuth_degrees);
            break;
        case 1:
            showHelp(R.string.gnss_status_elevation_degrees, R.string.gnss_status_help_elevation_degrees);
            break;
        case 2:
            showHelp(R.string.gnss_status_c_n0_db_hz, R.string.gnss_status_help_c_n0_db_hz);
            break;
        case 3:
            showHelp(R.string.gnss_status_has_almanac_data, R.string.gnss_status_help_has_almanac_data);
            break;
        case 4:
            showHelp(R.string.gnss_status_has_ephemeris_data, R.string.gnss_status_help_has_ephemeris_data);
            break;
        }
    }

    /**
     * Both arguments are string resource ids; the single OK button has no listener and only closes
     * the dialog.
     */
    private void showHelp(int title, int message) {
        new AlertDialog.Builder(fragment.context).setTitle(title).setMessage(message).setPositiveButton(R.string.ok, null).show();
    }
}
