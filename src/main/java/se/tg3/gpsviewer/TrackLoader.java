package se.tg3.gpsviewer;

import static java.lang.Math.max;
import static java.lang.Math.min;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

class TrackLoader {
    private final Context context;
    /**
     * Reset to opposite infinities in onPreExecute, so the first point sets both the minimum and
     * the maximum
     */
    private double minLat, maxLat, minLon, maxLon;
    private TrackListener listener;

    interface TrackListener {
        /*
         * The track has been loaded into memory, waypoints contains all the waypoints that was
         * loaded from the track and track is the list of all the segments that makes up the
         * whole track, each segment is a list of the recorded coordinates contained in it.
         * Both are null if the track could not be loaded
         */
        void onTrackLoaded(List<List<LatLng>> track, List<Waypoint> waypoints);
    }

    TrackLoader(Context context) {
	this.context = context;
    }

    private static double parseDoubleOrZero(String num) {
        try {
            return Double.parseDouble(num);
        } catch (NumberFormatException e) {
           return 0;
        }
    }

    private void padBounds() {
        // Add a little bit of padding around the bounds
        if (maxLat - minLat < 0.0199) {
            maxLat += 0.01;
            minLat -= 0.01;
        }
        if (maxLon - minLon < 0.0199) {
            maxLon += 0.01;
            minLon -= 0.01;
        }
    }

    // Must be called after calling load as this updates the min/max values for the bounds
    LatLng getSouthWest() {
        // With no points loaded the bounds remain infinite and the resulting LatLng is not
        // meaningful
        padBounds();
        return new LatLng(minLat, minLon);
    }

    // Must be called after calling load as this updates the min/max values for the bounds
    LatLng getNorthEast() {
        padBounds();
        return new LatLng(maxLat, maxLon);
    }

    void load(TrackListener listener) {
        this.listener = listener;
	new TrackLoadTask().execute("gps_viewer_storage.dat");
    }

    // This is an inner class so that we can use code from the enclosing object
    private class TrackLoadTask extends AsyncTask<String, Integer, Integer> {
	private ProgressDialog progressDialog;
	/**
	 * Set in doInBackground before readFile runs. It is compared with a char count, so multi-byte
	 * text reports less than 100 percent
	 */
	private float fileLength;
        private List<LatLng> currentSegment = null;
        private List<List<LatLng>> segments = null;
        private List<Waypoint> waypoints = null;

        private StringBuilder readFile(String file) {
            BufferedReader reader = null;
            StringBuilder builder = null;

            try {
                builder = new StringBuilder(1500);
                reader = new BufferedReader(new InputStreamReader(context.openFileInput(file), "utf8"), 8192);
                int ch, charsRead = 0, progressPercentage = 0, lastProgressPercentage = 0;
                publishProgress(progressPercentage);

                while ((ch = reader.read()) != -1) {
                    builder.append((char) ch);
                    ++charsRead;
                    progressPercentage = (int) ((charsRead / fileLength) * 100.0f);
                    if (progressPercentage != lastProgressPercentage) {
                        publishProgress(progressPercentage);
                        lastProgressPercentage = progressPercentage;
                    }
                }
            } catch (Exception e) {
                builder = null;
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        builder = null;
                    }
                }
            }

            return builder;
        }

	// in a background thread
	@Override
	protected Integer doInBackground(String... files) {
	    File file = new File(context.getFilesDir(), files[0]);
	    fileLength = file.length();

            StringBuilder builder = readFile(files[0]);
            if (builder == null) {
                return -1;
            }

            currentSegment = new ArrayList<>(100);
            segments = new ArrayList<>(10);
            waypoints = new ArrayList<>(10);
            int recordEndIdx = builder.indexOf("\\");
            while (recordEndIdx != -1) {
                String[] tokens = builder.substring(0, recordEndIdx).split(";", -1);
                switch (tokens[0]) {
                    case "0":   // Position without elevation
                        double lat = parseDoubleOrZero(tokens[1]);
                        double lng = parseDoubleOrZero(tokens[2]);
                        currentSegment.add(new LatLng(lat, lng));
                        // Only points that are kept count toward the bounds, so points in a
                        // dropped one-point segment still widen them
                        minLat = min(minLat, lat);
                        maxLat = max(maxLat, lat);
                        minLon = min(minLon, lng);
                        maxLon = max(maxLon, lng);
                        break;
                    case "1":   // Position with elevation
                        lat = parseDoubleOrZero(tokens[1]);
                        lng = parseDoubleOrZero(tokens[2]);
                        currentSegment.add(new LatLng(lat, lng));
                        minLat = min(minLat, lat);
                        maxLat = max(maxLat, lat);
                        minLon = min(minLon, lng);
                        maxLon = max(maxLon, lng);
                        break;
                    case "2":   // End of segment
                        // Discard segments that are too short
                        if (currentSegment.size() > 1) {
                            segments.add(currentSegment);
                        }
                        currentSegment = new ArrayList<>(100);
                        break;
                    case "3":   // Waypoint without elevation
                        lat = parseDoubleOrZero(tokens[1]);
                        lng = parseDoubleOrZero(tokens[2]);
                        waypoints.add(new Waypoint(lat, lng, tokens[3], tokens[4]));
                        // Waypoints widen the bounds as well, so they stay visible when the map is
                        // fitted to the track
                        minLat = min(minLat, lat);
                        maxLat = max(maxLat, lat);
                        minLon = min(minLon, lng);
                        maxLon = max(maxLon, lng);
                        break;
                    case "4":   // Waypoint with elevation
                        lat = parseDoubleOrZero(tokens[1]);
                        lng = parseDoubleOrZero(tokens[2]);
                        double alt = parseDoubleOrZero(tokens[3]);
                        waypoints.add(new Waypoint(lat, lng, alt, tokens[4], tokens[5]));
                        minLat = min(minLat, lat);
                        maxLat = max(maxLat, lat);
                        minLon = min(minLon, lng);
                        maxLon = max(maxLon, lng);
                        break;
                }
                builder.delete(0, recordEndIdx + 1);
                recordEndIdx = builder.indexOf("\\");
            }
            // Discard segments that are too short
            if (currentSegment.size() > 1) {
                segments.add(currentSegment);
            }

            return 0;
	}

	protected void onPreExecute() {
	    // Create a progress bar to display while loading the file
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
            // The bounds are reset here on the UI thread before each load, so a second load does
            // not inherit the old extent
            minLat = Double.POSITIVE_INFINITY;
            maxLat = Double.NEGATIVE_INFINITY;
            minLon = Double.POSITIVE_INFINITY;
            maxLon = Double.NEGATIVE_INFINITY;
	}

	// periodically in the UI thread
	protected void onProgressUpdate(Integer... values) {
            int percentComplete = values[0];
		progressDialog.setProgress(percentComplete);
	}

	// in the UI thread
	protected void onPostExecute(Integer result) {
            // No matter what happened, remove the progress bar
            progressDialog.dismiss();

            switch (result) {
            case 0:
                // On success both lists are non-null, though they may be empty
                listener.onTrackLoaded(segments, waypoints);
                break;
            case -1:
                listener.onTrackLoaded(null, null);
                break;
            }
        }
    }
}
