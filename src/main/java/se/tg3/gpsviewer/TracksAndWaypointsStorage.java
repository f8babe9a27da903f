/*
 * Keeps the loaded tracks and waypoints in the Application object so other components can share
 * them. Each track is a list of points. Both fields stay null until set, and the setters keep the
 * given list objects.
 */
package se.tg3.gpsviewer;

import android.app.Application;

import java.util.ArrayList;

public class TracksAndWaypointsStorage extends Application {
    private ArrayList<ArrayList<TrackPoint>> tracks;
    private ArrayList<TrackPoint> waypoints;

    public ArrayList<ArrayList<TrackPoint>> getTracks() {
        return tracks;
    }

    public ArrayList<TrackPoint> getWaypoints() {
        return waypoints;
    }

    public void setTracks(ArrayList<ArrayList<TrackPoint>> tracks) {
        this.tracks = tracks;
    }

    public void setWaypoints(ArrayList<TrackPoint> waypoints) {
        this.waypoints = waypoints;
    }
}
