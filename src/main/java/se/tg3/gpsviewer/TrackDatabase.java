/*
 * Appends MainActivity's track points and waypoints to gps_viewer_storage.dat, the file that
 * TrackLoader and GpxExporter read. A record is its fields joined by ';' and ended by a '\', with
 * nothing between records:
 *   0;lat;lng;timeMs\          track point
 *   1;lat;lng;timeMs;altM\     track point with altitude
 *   2\                         end of segment, written by close
 *   3;lat;lng;name;description\          waypoint
 *   4;lat;lng;altM;name;description\     waypoint with altitude
 * Numbers are written without the locale, so the readers' parseDouble always understands them.
 */
package se.tg3.gpsviewer;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

class TrackDatabase
{
	private static final String fileName = "gps_viewer_storage.dat";
	
	private final Context context;
	
	/**
	 * Null until open succeeds and again after close, so records added then are dropped.
	 */
	private Writer writer;
	
	TrackDatabase(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Opens the file for appending.
	 * @return 0, or -1 if the file cannot be opened.
	 */
	int open()
	{
		try
		{
			writer = new OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_APPEND), StandardCharsets.UTF_8);
			return 0;
		}
		catch ( IOException ex )
		{
			writer = null;
			return -1;
		}
	}
	
	/**
	 * Ends the segment, so each session between open and close is a segment of its own.
	 */
	void close()
	{
		if ( writer != null )
		{
			write("2\\");
			try
			{
				writer.close();
			}
			catch ( IOException ex )
			{
				// The records already written stay in the file.
			}
			writer = null;
		}
	}
	
	/**
	 * Writes the records still held by the writer's buffer to the file.
	 */
	void flush()
	{
		if ( writer != null )
		{
			try
			{
				writer.flush();
			}
			catch ( IOException ex )
			{
				// The records stay buffered and close tries again.
			}
		}
	}
	
	void delete()
	{
		context.deleteFile(fileName);
	}
	
	void addTrackPoint(double lat, double lng, long timeMs)
	{
		write("0;" + lat + ";" + lng + ";" + timeMs + "\\");
	}
	
	void addTrackPoint(double lat, double lng, long timeMs, double altM)
	{
		write("1;" + lat + ";" + lng + ";" + timeMs + ";" + altM + "\\");
	}
	
	void addWaypoint(double lat, double lng, String name, String description)
	{
		write("3;" + lat + ";" + lng + ";" + text(name) + ";" + text(description) + "\\");
	}
	
	void addWaypoint(double lat, double lng, double altM, String name, String description)
	{
		write("4;" + lat + ";" + lng + ";" + altM + ";" + text(name) + ";" + text(description) + "\\");
	}
	
	/**
	 * A text field holds no separator.
	 */
	private static String text(String field)
	{
		return field.replace(';', ',').replace('\\', '/');
	}
	
	private void write(String record)
	{
		if ( writer != null )
		{
			try
			{
				writer.write(record);
			}
			catch ( IOException ex )
			{
				// The record is lost; logging goes on with the next one.
			}
		}
	}
}
