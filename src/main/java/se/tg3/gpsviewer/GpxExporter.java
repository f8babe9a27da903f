package se.tg3.gpsviewer;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

class GpxExporter {
    private final Context context;
    private ExportListener listener;

    interface ExportListener {
        /*
         * The GPX file has been exported and file is the handle to the GPX file, or null
         * if the GPX file could not be written for some reason
         */
        void onExportFinished(File file);
    }

    GpxExporter(Context context) {
	this.context = context;
    }

    // Formats the timestamp as an RFC 3339 time in UTC
    private static String formatTimestamp(long timestamp) {
        // The pattern yields a fixed-width 23 character string, so the space between date and
        // hours is always at index 10, e.g. "2020-01-02 03:04:05.678" becomes
        // "2020-01-02T03:04:05.678Z"
        SimpleDateFormat rfc3339 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        rfc3339.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder time = new StringBuilder(rfc3339.format(new Date(timestamp)));
        // Replace the space that separates the date and the hours with a T as per the RFC#3339 standard
        time.replace(10, 11, "T");
        time.append("Z");
        return time.toString();
    }

    private static double parseDoubleOrZero(String num) {
        try {
            return Double.parseDouble(num);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long parseLongOrZero(String num) {
        try {
            return Long.parseLong(num);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // Escapes the characters that would break the XML structure of the GPX file
    private static String escapeXml(String text) {
        // The ampersand must be replaced first, otherwise the "&" in "&lt;" and "&gt;" would be
        // escaped a second time. Quotes are not escaped, which is enough only because names are
        // written as element text and never inside attributes
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    void startExport(ExportListener listener) {
        this.listener = listener;
	new GpxExportTask().execute("gps_viewer_storage.dat", "gnss_viewer.gpx");
    }

    // Inner class so that it can use the context and listener of the enclosing exporter
    private class GpxExportTask extends AsyncTask<String, Integer, Integer> {
	/**
	 * Created in onPreExecute on the UI thread, before doInBackground runs
	 */
	private ProgressDialog progressDialog;
        private List<TrackPoint> currentSegment = null;
        private List<List<TrackPoint>> segments = null;
        private List<Waypoint> waypoints = null;

        // GPX 1.1 header, with the app name as creator
        private final String[] header = {
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n",
            "<gpx version=\"1.1\" creator=\"" + context.getResources().getString(R.string.app_name_in_gpx_file) + "\"\n",
            "  xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd\"\n",
            "  xmlns=\"http://www.topografix.com/GPX/1/1\"\n",
            "  xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">\n",
        };

        private StringBuilder readFile(String file) {
            BufferedReader reader = null;
            StringBuilder builder = null;
            // The length is in bytes while the loop counts chars, so for multi-byte UTF-8 text the
            // percentage stays below 50. Reading maps to 0 to 50 percent and writing fills 50 to
            // 100
            float fileLength = new File(context.getFilesDir(), file).length();

            try {
                builder = new StringBuilder(1500);
                reader = new BufferedReader(new InputStreamReader(context.openFileInput(file), "utf8"), 8192);
                int ch, charsRead = 0, progressPercentage = 0, lastProgressPercentage = 0;
                publishProgress(progressPercentage);

                while ((ch = reader.read()) != -1) {
                    builder.append((char) ch);
                    ++charsRead;
                    // A zero-length file never enters the loop, so the division by zero is never
                    // reached
                    progressPercentage = (int) ((charsRead / fileLength) * 50.0f);
                    if (progressPercentage != lastProgressPercentage) {
                        publishProgress(progressPercentage);
                        lastProgressPercentage = progressPercentage;
                    }
                }
            } catch (Exception e) {
                // Any failure, including a missing file, is reported to the caller as a null
                // builder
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
            StringBuilder builder = readFile(files[0]);
            if (builder == null) {
                return -1;
            }

            currentSegment = new ArrayList<>(100);
            segments = new ArrayList<>(10);
            waypoints = new ArrayList<>(10);
            // Records in the storage file end with a backslash and their fields are separated by
            // semicolons. Text after the last backslash is an unfinished record and is ignored
            int recordEndIdx = builder.indexOf("\\");
            while (recordEndIdx != -1) {
                String[] tokens = builder.substring(0, recordEndIdx).split(";", -1);
                // Unknown record types are skipped. A known type with too few fields throws
                // ArrayIndexOutOfBoundsException, which is not caught here
                switch (tokens[0]) {
                    case "0":   // Position without elevation
                        double lat = parseDoubleOrZero(tokens[1]);
                        double lng = parseDoubleOrZero(tokens[2]);
                        long timestamp = parseLongOrZero(tokens[3]);
                        currentSegment.add(new TrackPoint(lat, lng, timestamp));
                        break;
                    case "1":   // Position with elevation
                        lat = parseDoubleOrZero(tokens[1]);
                        lng = parseDoubleOrZero(tokens[2]);
                        timestamp = parseLongOrZero(tokens[3]);
                        double alt = parseDoubleOrZero(tokens[4]);
                        currentSegment.add(new TrackPoint(lat, lng, timestamp, alt));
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
                        break;
                    case "4":   // Waypoint with elevation
                        lat = parseDoubleOrZero(tokens[1]);
                        lng = parseDoubleOrZero(tokens[2]);
                        alt = parseDoubleOrZero(tokens[3]);
                        waypoints.add(new Waypoint(lat, lng, alt, tokens[4], tokens[5]));
                        break;
                }
                // Deleting the consumed record from the front of the builder keeps the next
                // indexOf search starting at index 0
                builder.delete(0, recordEndIdx + 1);
                recordEndIdx = builder.indexOf("\\");
            }
            // Discard segments that are too short
            if (currentSegment.size() > 1) {
                segments.add(currentSegment);
            }

            int tptCount = 0;
            for (List<TrackPoint> element : segments) {
                tptCount += element.size();
            }

            int totalCount = tptCount + waypoints.size();

            // Context.MODE_PRIVATE truncates any earlier export. The writer is
            // closed on a failure as well
            try (OutputStreamWriter writer = new OutputStreamWriter(context.openFileOutput(files[1], Context.MODE_PRIVATE))) {
                int progressPercentage = 50, lastProgressPercentage = 50, written = 0;

                for (String h: header)  {
                    writer.write(h);
                }

                // Write all the waypoints for the GPX file
                for (Waypoint w : waypoints) {
                    // %s uses the default locale, which may change the decimal separator of the
                    // coordinates
                    writer.write(String.format("  <wpt lon=\"%s\" lat=\"%s\">\n", w.getPosition().longitude, w.getPosition().latitude));
                    if (w.hasElevation()) {
                        writer.write(String.format("    <ele>%s</ele>\n", w.getElevation()));
                    }
                    writer.write(String.format("    <name>%s (%s)</name>\n", escapeXml(w.getDescription()), escapeXml(w.getName())));
                    writer.write("  </wpt>\n");
                    ++written;
                    // totalCount is at least 1 whenever this line runs, because a waypoint or
                    // track point was just written. For example, with 4 items, writing the second
                    // one gives 50 + 2/4 * 50 = 75
                    progressPercentage = (int) (50.0f + ((written / (float) totalCount) * 50.0f));
                    if (progressPercentage != lastProgressPercentage) {
                        publishProgress(progressPercentage);
                        lastProgressPercentage = progressPercentage;
                    }
                }

                // This is true only when at least one segment survived the length filter, so an
                // empty <trk> element is never written
                boolean writtenSegments = totalCount != waypoints.size();
                if (writtenSegments) {
                    writer.write("  <trk>\n");
                }

                // Then write the segments, if there is any
                for (List<TrackPoint> segment : segments) {
                    writer.write("    <trkseg>\n");
                    for (TrackPoint trackPoint : segment) {
                        writer.write(String.format("      <trkpt lon=\"%s\" lat=\"%s\">\n", trackPoint.getPosition().longitude, trackPoint.getPosition().latitude));
                        if (trackPoint.hasElevation()) {
                            writer.write(String.format("        <ele>%s</ele>\n", trackPoint.getElevation()));
                        }
                        writer.write(String.format("        <time>%s</time>\n", formatTimestamp(trackPoint.getTime())));
                        writer.write("      </trkpt>\n");
                        ++written;
                        progressPercentage = (int) (50.0f + ((written / (float) totalCount) * 50.0f));
                        if (progressPercentage != lastProgressPercentage) {
                            publishProgress(progressPercentage);
                            lastProgressPercentage = progressPercentage;
                        }
                    }
                    writer.write("    </trkseg>\n");
                }

                if (writtenSegments) {
                    writer.write("  </trk>\n");
                }

                writer.write("</gpx>\n");
            } catch (IOException e) {
                return -1;
            }

            return 0;
	}

	protected void onPreExecute() {
	    // Create a progress bar to display while exporting the file
            progressDialog = new ProgressDialog(context);
            progressDialog.setIndeterminate(false);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.show();
	}

	// periodically in the UI thread
	protected void onProgressUpdate(Integer... values) {
            int percentComplete = values[0];
	    progressDialog.setProgress(percentComplete);
	}

	// in the UI thread
	protected void onPostExecute(Integer result) {
            // No matter what happened we will remove the progress bar
            progressDialog.dismiss();

            // Only 0 and -1 are ever returned by doInBackground, so the listener is called exactly
            // once
            switch (result) {
            case 0:
                // The file name must match the second argument passed in startExport
                listener.onExportFinished(new File(context.getFilesDir(), "gnss_viewer.gpx"));
                break;
            case -1:
                listener.onExportFinished(null);
                break;
            }
        }
    }
}
