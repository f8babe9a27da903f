/*
 * Shows live GPS position, altitude, UTC time, speed or pace, bearing and accumulated distance,
 * with an optional per-satellite table, and logs track points and waypoints to a TrackDatabase.
 * onResume checks permissions and calls startGps, either directly or through
 * onRequestPermissionsResult. startGps registers a satellite status callback, loads cached
 * settings, requests one fix per second, resets per-session state and opens the database. Each fix
 * goes to onLocationChanged, which updates the views, adds the step to distance and counts down to
 * the next logged point. Satellite callbacks build sorted SatelliteInfo lists for updateGnssTable.
 * onPause saves distance and the last position, closes the database and stops updates.
 */
package se.tg3.gpsviewer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

public class MainActivity extends Activity implements LocationListener 
{
	// ============================================================================================
	// Private constants
	// ============================================================================================
	
    // Permission ID's.
    private static final int permIdPermissionCheck = 38563;
        
	// Required permissions.
	private final String requiredPermissions[] = { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.INTERNET, 
			                                       Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

	// ============================================================================================
	// Private members
	// ============================================================================================
	
	// =================
	// Status bar
	// =================
	
    // Controls - Status.
    private TextView statusCaptionView;
    
    /**
     * Shows the satellites-in-fix count, or the started, stopped and first-fix messages, whichever
     * callback fired last.
     */
    private TextView statusView;
    
	// ================
	// Location
	// ================
    
    private double distance;
    
    /**
     * Altitude of the most recent fix; it is meaningful only while hasLastAltitude is true,
     * because fixes without altitude leave the old value here.
     */
    private double lastAltitude;
    
    private boolean hasLastAltitude;
    
    /**
     * Copy of the most recent fix. It is null from startGps until the first fix, and that null
     * blocks distance accumulation, copying to the clipboard and saving the position.
     */
    private Location lastLocation;
    
	/**
	 * Assigned only in startGps, so onPause checks it for null before removing updates.
	 */
	private LocationManager locationManager;
    
	/**
	 * The satellite status callback (from Android N) or listener (before it) that startGps
	 * registers; onPause removes it, and so does the next startGps if no pause came between.
	 */
	private GnssStatus.Callback gnssStatusCallback;
	private GpsStatus.Listener gpsStatusListener;
    
    // Controls - Location.
    private Button copyButton;
    
    private TextView latitudeView;
    
    private TextView longitudeView;
    
    private TextView altitudeView;
    
    private TextView timeUtcView;
    
    private TextView timeUtcCaptionView;
    
    private TextView distanceView;
    
    /**
     * Reads either the speed or the pace caption, chosen in startGps from the showSpeed setting.
     */
    private TextView speedOrPaceCaptionView;
    
    private TextView speedOrPaceView;
    
    private TextView bearingView;
    
	// ================
	// Track database
	// ================
	
    private int logInterval;
	
    /**
     * Counts fixes down to the next logged track point; onLocationChanged refills it from
     * logInterval each time it reaches zero.
     */
    private int logCountdown;
    
    /**
     * A new instance is created and opened on every startGps, which closes the one before, and
     * onPause flushes and closes it.
     */
    private TrackDatabase trackDatabase;
    
	// =================
	// GNSS
	// =================
	
	// Controls - GNSS.
	private TableLayout gnssStatusTable;
	
	/**
	 * Cleared before Android N, where satellites carry no constellation name.
	 */
	private TextView gnssConstellationHeading;
	
    // Cached values from settings.
	private int latLongFormat;                          ///< Lat/Long format.
	
    /**
     * Multiplier applied to the altitude in metres before rounding: 3.28084 for the miles setting,
     * 1 otherwise.
     */
    private float altitudeFactor;
    
    private String altitudeFormat;
    
    private boolean showSpeed;
    
    private String speedFormat;
    
    private String paceFormat;
    
    private String bearingFormat;
    
    /**
     * Scales kilometre values to the chosen unit. It is used for distance (metres / 1000 * factor)
     * and for speed and pace.
     */
    private double distanceFactor;
    
    private String distanceFormat;
    
    private boolean showTimeUtc;
    
    private boolean showGnssStatus;
    
    /**
     * Indexed by 45-degree bearing sector starting at bearing 0; entries 0/4 and 2/6 also serve as
     * positive/negative prefixes for latitude and longitude.
     */
    private String[] cardinalDirections;
    
    /**
     * Indexed by the GnssStatus constellation type; entry 0 doubles as the fallback for types
     * outside the array.
     */
    private String[] constellationNames;
    
    /**
	 * Format latitude.
	 * @param latitude - Latitude to format.
	 * @return Formatted latitude.
	 */
	@SuppressLint("DefaultLocale")
	private String formatLatitude(double latitude)
	{
		String result;
			
		// A setting of 1 gives degrees and minutes and 2 gives degrees, minutes and seconds; 0 and
		// any other value give eight-decimal degrees. Those use the default locale, so the decimal
		// separator follows the device.
		if ( latLongFormat == 1 )
		{
			// Degrees and minute decimals.
			result = formatDegMin(latitude, cardinalDirections[0], cardinalDirections[4]);
		}
		else if ( latLongFormat == 2 )
		{
			// Degrees, minutes and second decimals.
			result = formatDegMinSec(latitude, cardinalDirections[0], cardinalDirections[4]);
		}
		else
		{
			// Decimal degrees.
			result = String.format("%.8f", latitude);
		}
			
		return result;
	}
	
    /**
	 * Format longitude.
	 * @param longitude - Longitude to format.
	 * @return Formatted longitude.
	 */
	@SuppressLint("DefaultLocale")
	private String formatLongitude(double longitude)
	{
		String result;
			
		// Same selection as formatLatitude, but with the longitude prefix pair at indices 2 and 6
		// instead of 0 and 4.
		if ( latLongFormat == 1 )
		{
			// Degrees and minute decimals.
			result = formatDegMin(longitude, cardinalDirections[2], cardinalDirections[6]);
		}
		else if ( latLongFormat == 2 )
		{
			// Degrees, minutes and second decimals.
			result = formatDegMinSec(longitude, cardinalDirections[2], cardinalDirections[6]);
		}
		else
		{
			// Decimal degrees.
			result = String.format("%.8f", longitude);
		}
			
		return result;
	}
	
    /**
     * Format latitude/longitude as degrees and decimal minutes.
     * @param coordinate - Latitude or longitude to format.
     * @param positivePrefix - Prefix for positive values.
     * @param negativePrefix - Prefix for negative values.
     * @return A formatted latitude/longitude.
     */
    @SuppressLint("DefaultLocale")
	private static String formatDegMin(double coordinate, String positivePrefix, String negativePrefix)
    {
        String result;
        // Stays empty for exactly 0.0, so the result then starts with a blank before the degrees.
        String prefix = "";
        double absCoordinate;
        // The cast truncates the absolute value, so the sign lives only in the prefix and never in
        // the numbers.
        int degrees;
        double minutes;

		// Get prefix.
		if ( coordinate < 0.0 )
		{
			prefix = negativePrefix;
		}
		else if ( coordinate > 0.0 )
		{
			prefix = positivePrefix;
		}
		
		// Get absolute latitude/longitude.
		absCoordinate = Math.abs(coordinate);
		
		// Get number of degrees.
		degrees = (int)absCoordinate;
		
		// Get number minutes (with decimals).
		minutes = ( absCoordinate - degrees ) * 60.0;
		
		// Format string.
		result = String.format("%s %d\u00B0 %.3f'", prefix, degrees, minutes);
		
		// Example: -18.25 gives prefix negativePrefix, degrees 18, minutes 0.25 * 60 = 15.0, so
		// "<negativePrefix> 18° 15.000'".
		return result;
    }
    
    /**
     * Format latitude/longitude as degrees, decimal minutes and second decimals.
     * @param coordinate - Latitude or longitude to format.
     * @param positivePrefix - Prefix for positive values.
     * @param negativePrefix - Prefix for negative values.
     * @return A formatted latitude/longitude.
     */
    @SuppressLint("DefaultLocale")
	private static String formatDegMinSec(double coordinate, String positivePrefix, String negativePrefix)
    {
        String result;
        String prefix = "";
        double absCoordinate;
        int degrees;
        double minutes;
        // Example: 59.3258 gives degrees 59, minutes 0.3258 * 60 = 19.548, seconds 0.548 * 60 =
        // 32.88, formatted as "<prefix> 59° 19' 32.9\"".
        double seconds;
        
		// Get prefix.
		if ( coordinate < 0.0 )
		{
			prefix = negativePrefix;
		}
		else if ( coordinate > 0.0 )
		{
			prefix = positivePrefix;
		}

		// Get absolute latitude/longitude.
		absCoordinate = Math.abs(coordinate);

		// Get number of degrees.
		degrees = (int)absCoordinate;

		// Get number minutes (with decimals).
		minutes = ( absCoordinate - degrees ) * 60.0;

		// Get number seconds (with decimals).
		seconds = ( minutes - (int)minutes ) * 60.0;
		
		// Format string.
		result = String.format( "%s %d\u00B0 %d' %.1f\"", prefix, degrees, (int)minutes, seconds );
		
		return result;
    }
	
    /**
     * Format UTC time.
     * @param timeMillis - Time to format.
     * @return A formatted UTC time.
     */
    private static String formatTime(long timeMillis)
    {
		// Millisec time to Date object.
		Date fix_time = new java.util.Date(timeMillis);
		
    	// Format time.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		// The fix time is epoch milliseconds, so it is shown in UTC regardless of the device time
		// zone.
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		// Format time as string.
		StringBuilder formattedTime = new StringBuilder(df.format(fix_time));
		
		// Delete everything up to and including the date.
		formattedTime.delete(0, 11);
		
		// Delete milliseconds if 0.
		if ( formattedTime.substring(9).equals("000") )
		{
			// The pattern yields 23 characters; deleting the first 11 ("yyyy-MM-dd ") leaves
			// "HH:mm:ss.SSS", where index 9 starts the milliseconds. If they are "000", indices 8
			// to 11 (".000") are removed: 12:34:56.000 becomes "12:34:56", while 12:34:56.250 is
			// kept whole.
			formattedTime.delete(8, 12);
		}
		
		return formattedTime.toString();
    }

    private static String checkMark(boolean flag)
    {
    	// Returns a check mark for true and an empty string for false, so table cells are blank
    	// when a flag is off.
    	return flag ? "\u2713" : "";
    }
	
	/**
	 * Zero and one get their own strings; any larger count is passed as a format argument to the
	 * plural string.
	 */
	private void updateSatelliteCount(int numSatellites)
	{
        // Update satellite status message.
        if ( numSatellites == 0 )
        {
        	statusView.setText(getString(R.string.satellites_located_none));
        }
        else if ( numSatellites == 1 )
        {
        	statusView.setText(getString(R.string.satellites_located_one));
        }
        else
        {
        	statusView.setText(getString(R.string.satellites_located_many, numSatellites));
        }
	}
	
    /**
     * Plain informational dialog; its OK listener is empty because a button click already
     * dismisses the dialog.
     */
    private void showAlert(String title, String message)
	{
		new AlertDialog.Builder(this)
						.setTitle(title)
						.setMessage(message)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
							}
						}).create().show();
	}
    
	// ============================================================================================
	// Private methods
	// ============================================================================================
 
	private boolean hasPermissions()
    {
    	// Starts as true and turns false at the first denied permission; an empty permission list
    	// would therefore count as granted.
    	boolean result = true;
    	
		// From Android M runtime permissions are checked with checkSelfPermission; older releases
		// use checkCallingOrSelfPermission.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
	        for ( String permission : requiredPermissions )
	        {
	        	if ( checkSelfPermission(permission) == PackageManager.PERMISSION_DENIED )
	        	{
	        		result = false;
	        		break;
	        	}
	        }
		}
		else
		{
	        for ( String permission : requiredPermissions )
	        {
	        	if ( checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_DENIED )
	        	{
	        		result = false;
	        		break;
	        	}
	        }
		}
        
        return result;
    }
    
    /**
     * Splits whole seconds into minutes and zero-padded seconds, for example 125 gives "2:05" and
     * 400 gives "6:40"; minutes are not capped here.
     */
    private static String formatDuration(int durationInSeconds)
    {
    	int seconds;
    	int minutes;
    	
    	// Get whole minutes.
    	minutes = durationInSeconds / 60;
    	
    	// Get remaining seconds.
    	seconds = durationInSeconds - minutes * 60;
    	
    	return "" + minutes + ":" + ( seconds < 10 ? "0" + seconds : "" + seconds );
    }

	/**
	 * Runs on every onResume once permissions are granted. The disabled-GPS dialog is only shown
	 * here; setup continues regardless, and the dialog can later finish the activity.
	 */
	private void startGps()
	{
		// Get location manager.
		locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		
	    // Check if GPS is enabled.
	    if ( !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) )
	    {
	    	// Show GPS disabled dialog!
	    	showGpsDisabledDialog();
	    }
	    
	    // Register callback on satellite update, after removing one that no pause removed.
	    removeGnssStatus();
	    if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N )
		{
	    	// From Android N satellites are reported through GnssStatus, which also gives each
	    	// satellite's constellation type.
	    	locationManager.registerGnssStatusCallback(gnssStatusCallback = new GnssStatus.Callback() 
			{
	    		@Override
	    		public void onFirstFix(int ttffMillis) 
	    		{
	    			showFirstFix();
	    	    }

	    		@SuppressLint("NewApi")
				@Override
	    		public void onSatelliteStatusChanged(GnssStatus status)
	    		{
	    			int satellitesUsedInFix = 0;
	    			ArrayList<SatelliteInfo> satelliteInfo;
	    			boolean[] constellationUsed;
	    			
	    			int numSatellites = status.getSatelliteCount();

	    			// Prepare constellation array.
	    			constellationUsed = new boolean[constellationNames.length];
	    			
	    			// Process satellite info.
	    			for ( int i = 0; i < numSatellites; ++i )
	    			{
	    				int constellationType = status.getConstellationType(i);
	    				
	    				// Unknown or out-of-range constellation types fall back to index 0, so
	    				// array indexing cannot fail.
	    				if ( constellationType < 0 || constellationType >= constellationNames.length )
	    				{
	    					constellationType = 0;
	    				}
	    				
	    				if ( status.usedInFix(i) )
	    				{
	    					satellitesUsedInFix++;
	    					constellationUsed[constellationType] = true;
	    				}
	    			}
	    			
	    			// Construct string of constellations used.
	    			boolean first = true;
	    			String usedConstellations = "";
	    			// Builds the caption in array order, for example flags set at two indices give
	    			// "<name a>, <name b>"; with no satellite in a fix the default caption is
	    			// restored.
	    			for ( int i =0; i < constellationUsed.length; ++i )
	    			{
	    				if ( constellationUsed[i] )
	    				{
	    					// Append to string.
	    					if ( first )
	    					{
	    						usedConstellations = constellationNames[i];
	    						first = false;
	    					}
	    					else
	    					{
	    						usedConstellations += ", " + constellationNames[i];
	    					}
	    				}
	    			}
	    			if ( !usedConstellations.isEmpty() )
	    			{
	        			statusCaptionView.setText(usedConstellations);
	    			}
	    			else
	    			{
	        			statusCaptionView.setText(getString(R.string.status_caption));
	    			}
	    			
	    			// Prepare satellite info list.
	    			satelliteInfo = new ArrayList<SatelliteInfo>(numSatellites);
	    					
	    			// The second pass is needed because each SatelliteInfo records whether its
	    			// whole constellation is used, which is only known after the first pass.
	    			for ( int i = 0; i < numSatellites; ++i )
	    			{
	    				int constellationType = status.getConstellationType(i);
	    				
	    				if ( constellationType < 0 || constellationType >= constellationNames.length )
	    				{
	    					constellationType = 0;
	    				}
	    				
	    				SatelliteInfo si = new SatelliteInfo();
	    				si.constellation =constellationNames[constellationType];
	    				si.constellationUsed = constellationUsed[constellationType];
	    				si.svid = status.getSvid(i);
	    				si.usedInFix = status.usedInFix(i);
	    				si.azimuthDegrees = status.getAzimuthDegrees(i);
	    				si.elevationDegrees = status.getElevationDegrees(i);
	    				si.cn0DbHz = status.getCn0DbHz(i);
	    				si.hasAlmanac = status.hasAlmanacData(i);
	    				si.hasEphemeris = status.hasEphemerisData(i);
	    				
	    				satelliteInfo.add(si);
	    			}
	    			
	    			// Sort: used constellations first, then by constellation name and ascending svid.
	    			Collections.sort(satelliteInfo);
	    			
	    			// Update satellite count.
	    			updateSatelliteCount(satellitesUsedInFix);
	    			
	    			// Update GNSS table.
	    			updateGnssTable(satelliteInfo);
	    	    }

	    		@Override
	    		public void onStarted() 
	    		{
	    			showGpsStarted();
	    	    }

	    		@Override
	    		public void onStopped() 
	    		{
	    			showGpsStopped();
	    	    }
	    	});
		}
		else
		{
		    // Before Android N only GpsStatus is available; it has no constellation type, and PRN
		    // takes the place of svid.
		    locationManager.addGpsStatusListener(gpsStatusListener = new GpsStatus.Listener() 
		    {
				@Override
				public void onGpsStatusChanged(int event) 
				{
	        		switch ( event )
	        		{
		        		case GpsStatus.GPS_EVENT_FIRST_FIX:
		        			showFirstFix();
		        			break;
		        			
		        		case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
		        			// Each satellite event fetches a fresh GpsStatus snapshot from the
		        			// manager.
		        			GpsStatus status = locationManager.getGpsStatus(null);
		        			Iterable<GpsSatellite> sats = status.getSatellites();
		        			int maxSatellites = status.getMaxSatellites();
		        			int satsInFix = 0;
		        			ArrayList<SatelliteInfo> satelliteInfo;

		    				// Prepare satellite info list.
		        			satelliteInfo = new ArrayList<SatelliteInfo>(maxSatellites);
		        			
		            		for ( GpsSatellite sat : sats )
		            		{
		        				SatelliteInfo si = new SatelliteInfo();
		        				si.constellation = "";
		        				// All entries get the same empty constellation and the used flag,
		        				// so the sort reduces to ascending PRN order.
		        				si.constellationUsed = true;
		        				si.svid = sat.getPrn();
		        				si.usedInFix = sat.usedInFix();
		        				si.azimuthDegrees = sat.getAzimuth();
		        				si.elevationDegrees = sat.getElevation();
		        				si.cn0DbHz = sat.getSnr();
		        				si.hasAlmanac = sat.hasAlmanac();
		        				si.hasEphemeris = sat.hasEphemeris();
		            			
		        				satelliteInfo.add(si);
		            		    if ( si.usedInFix )
		            		    {
		            		    	satsInFix ++;
		            		    }
		            		}
		        			

	        				// Sort: used constellations first, then by constellation name and ascending svid.
		        			Collections.sort(satelliteInfo);
		        			
		        			// Update satellite count.
		        			updateSatelliteCount(satsInFix);
		        			
		        			// Update GNSS table.
		        			updateGnssTable(satelliteInfo);
		        			break;
		
		        		case GpsStatus.GPS_EVENT_STARTED:
		        			showGpsStarted();
		                    break;
		                    
		        		case GpsStatus.GPS_EVENT_STOPPED:
		        			showGpsStopped();
		        			break;
	        		}
	        	}
	    	});
		}
        
    	// Load settings.
    	loadSettings();
    	
		// Set distance text.
        distanceView.setText(String.format(distanceFormat, (distance * distanceFactor) / 1000.0));
        
        // Setup speed/pace caption.
        if ( showSpeed )
        {
        	// Only the caption is set here; onLocationChanged fills the value in the matching
        	// format.
        	speedOrPaceCaptionView.setText(getString(R.string.speed_caption));
        }
        else
        {
        	speedOrPaceCaptionView.setText(getString(R.string.pace_caption));
        }

        // Show/hide UTC time?
        if ( showTimeUtc )
        {
            timeUtcView.setVisibility(View.VISIBLE);
            timeUtcCaptionView.setVisibility(View.VISIBLE);
        }
        else
        {
            timeUtcView.setVisibility(View.GONE);
            timeUtcCaptionView.setVisibility(View.GONE);
        }
        
        // Show/hide GNSS table?
        if ( showGnssStatus )
        {
        	gnssStatusTable.setVisibility(View.VISIBLE);
        	// Update "Constellation" heading?
        	if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.N )
			{
        		// Blanks the constellation heading because rows built from GpsStatus carry an
        		// empty constellation.
        		gnssConstellationHeading.setText("");
			}
        }
        else
        {
        	gnssStatusTable.setVisibility(View.GONE);
        }
        
		// Request position updates (every second).
        try
        {
        	// GPS provider, minimum 1000 ms and 0 m between updates, so updates follow time only.
        	locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
        }
		catch ( IllegalArgumentException ex )
		{
			Toast.makeText(this, getString(R.string.toast_failed_to_request_gps_position_updates), Toast.LENGTH_LONG).show();
			// Without position updates the screen has nothing to show, so the activity closes.
			finish();
		}

		// Reset
        logCountdown = 1;
        // Clearing lastLocation keeps the first fix after a restart from adding the distance to a
        // position recorded before the pause. A countdown of 1 makes that first fix logged
        // immediately when logging is on.
        lastLocation = null;
        lastAltitude = 0.0;
        hasLastAltitude = false;
        
        // Disable "Copy Lat/Long" button.
        copyButton.setEnabled(false);
        
    	// Instantiate track database.
    	if ( trackDatabase != null )
    	{
    		trackDatabase.close();
    	}
    	trackDatabase = new TrackDatabase(this);
    	// This must come after loadSettings, since loadSettings assigns logInterval and would
    	// otherwise overwrite the zero that blocks logging after a failed open.
    	if ( trackDatabase.open() == -1 )
    	{
    		// Alert user about error storing data.
			new AlertDialog.Builder(this).setTitle(getString(R.string.alert_error_storing_track_data_title))
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					// Do nothing.
				}
			}).create().show();
    		
    		// Block subsequent attempts to log track data.
    		logInterval = 0;
    	}
	}
	
	private void showFirstFix()
	{
		statusView.setText(getString(R.string.gps_first_fix));
    }
    
    private void showGpsStarted()
    {
    	statusView.setText(getString(R.string.gps_started));
    }
    
    private void showGpsStopped()
    {
    	statusView.setText(getString(R.string.gps_stopped));
    }
    
    /**
     * OK opens the system location settings and Cancel closes the activity, since no position can
     * arrive while GPS is off.
     */
    private void showGpsDisabledDialog()
	{
		new AlertDialog.Builder(this).setTitle(R.string.alert_gps_is_disabled_title)
							.setMessage(R.string.alert_gps_is_disabled_message)
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									// Show location settings when the user acknowledges the alert dialog
									Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
									try
									{
										startActivity(intent);
									}
									catch( ActivityNotFoundException ex )
									{
										String message = getString(R.string.toast_could_not_launch_android_settings);
										Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
										// Without a settings screen GPS cannot be turned on from
										// here, so the activity closes after the toast.
										MainActivity.this.finish();
									}
								}
							})
							.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									MainActivity.this.finish();
								}
							}).create().show();
	}
	
	/**
	 * Fills the cached display fields from private preferences; distance and logInterval are also
	 * read here, which is why startGps calls this before using either.
	 */
	private void loadSettings()
    {
    	// Get shared preferences.
    	SharedPreferences settings = getSharedPreferences("se.tg3.gpsviewer.settings.v5", Context.MODE_PRIVATE);
    	
    	// Read values from shared preferences, applying default values if necessary.
    	latLongFormat = settings.getInt("latLongFormat", 0);
    	// Defaults: decimal degrees, speed instead of pace, UTC time hidden, GNSS table hidden,
    	// kilometres, and logging off (interval 0).
    	showSpeed = settings.getBoolean("showSpeed" , true);
    	showTimeUtc = settings.getBoolean("showTimeUtc", false);
    	showGnssStatus = settings.getBoolean("showGnssStatus", false);

    	// Set formats depending on units.
    	int unitsOfMeasurement = settings.getInt("unitsOfMeasurement", 0);
    	
    	// Units: 0 is kilometres, 1 is miles and 2 is nautical miles; each sets all five format
    	// strings together with the two factors.
    	if ( unitsOfMeasurement == 0 )
		{
    		// Kilometers.
    		altitudeFormat = getResources().getString(R.string.altitude_format_km);
    		speedFormat = getResources().getString(R.string.speed_format_km);
    		paceFormat = getResources().getString(R.string.pace_format_km);
    		bearingFormat = getResources().getString(R.string.bearing_format_km);
    		distanceFormat = getResources().getString(R.string.distance_format_km);
    		altitudeFactor = 1.0f;
    		distanceFactor = 1.0;
		}
		else if ( unitsOfMeasurement == 1 )
		{
    		// Miles.
    		altitudeFormat = getResources().getString(R.string.altitude_format_miles);
    		speedFormat = getResources().getString(R.string.speed_format_miles);
    		paceFormat = getResources().getString(R.string.pace_format_miles);
    		bearingFormat = getResources().getString(R.string.bearing_format_miles);
    		distanceFormat = getResources().getString(R.string.distance_format_miles);
    		altitudeFactor = 3.28084f;
    		// 0.6213712 miles per kilometre; altitude in this mode is shown in feet (factor
    		// 3.28084).
    		distanceFactor = 0.6213712096214294;
		}
		else if ( unitsOfMeasurement == 2 )
		{
    		// Nautical miles.
    		altitudeFormat = getResources().getString(R.string.altitude_format_nautical_miles);
    		speedFormat = getResources().getString(R.string.speed_format_nautical_miles);
    		paceFormat = getResources().getString(R.string.pace_format_nautical_miles);
    		bearingFormat = getResources().getString(R.string.bearing_format_nautical_miles);
    		distanceFormat = getResources().getString(R.string.distance_format_nautical_miles);
    		altitudeFactor = 1.0f;
    		// 0.5399568 nautical miles per kilometre; altitude keeps factor 1, so it stays in
    		// metres.
    		distanceFactor = 0.539956808090210;
		}
    	
    	// Restore values.
		distance = settings.getFloat("distance", 0.0f);
		
		// Read log interval.
		logInterval = settings.getInt("logInterval", 0);
    }
    
	/**
	 * Called from onPause. Distance is stored as a float; the last position is written in all
	 * three text forms, independent of the current latLongFormat.
	 */
	@SuppressLint("DefaultLocale")
	private void saveState() 
    {
		// Get preferences to edit.
		SharedPreferences.Editor editor = getSharedPreferences("se.tg3.gpsviewer.settings.v5", Context.MODE_PRIVATE).edit();

		// Save data.
		editor.putFloat("distance", (float)distance);
		// Without a fix since startGps, earlier saved position strings are left untouched.
		if ( lastLocation != null )
		{
			editor.putString("savedLatLongAsDecimal",
					         String.format("%.8f", lastLocation.getLatitude()) + " " + String.format("%.8f", lastLocation.getLongitude()));
			// The index pairs match formatLatitude and formatLongitude, so saved strings carry the
			// same prefixes as the display.
			editor.putString("savedLatLongAsDegMin", formatDegMin(lastLocation.getLatitude(), cardinalDirections[0], cardinalDirections[4]) 
					         + " " + formatDegMin(lastLocation.getLongitude(), cardinalDirections[2], cardinalDirections[6]));
			editor.putString("savedLatLongAsDegMinSec", formatDegMinSec(lastLocation.getLatitude(), cardinalDirections[0], cardinalDirections[4]) 
			                 + " " + formatDegMinSec(lastLocation.getLongitude(), cardinalDirections[2], cardinalDirections[6]));
		}
		
		// Save editor content.
		editor.apply();
    }
 
	/**
	 * Asks for confirmation first; Cancel changes nothing.
	 */
	public void onClickedClearDistance(View v)
    {
    	new AlertDialog.Builder(this)
		.setTitle(getString(R.string.alert_clear_distance_title))
		.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Only the in-memory value is zeroed here; the preference copy is overwritten on
				// the next onPause.
				distance = 0;
				distanceView.setText(String.format(distanceFormat, (distance * distanceFactor) / 1000.0));
				
		    	// Clear track database.
		    	trackDatabase.close();
		    	// Close, delete, open: the database must be closed before deletion and reopened so
		    	// later fixes can still be logged.
		    	trackDatabase.delete();
		    	trackDatabase.open();
			}
		})
		.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				// Do nothing.
			}
		}).create().show();
    }
    
    /**
     * Copies the position in the current display format and also stores it as a waypoint labelled
     * with that same text and the local date and time.
     */
    public void onClickedCopyToClipboard(View v)
    {
        if ( lastLocation != null )
        {
        	// Setup lat/long.
    		String latitude = formatLatitude(lastLocation.getLatitude());
    		String longitude = formatLongitude(lastLocation.getLongitude());

    		// Copy to system clipboard.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Lat/Long", latitude + " " + longitude);
            clipboard.setPrimaryClip(clip);   
            
            // Add waypoint to database.
            if ( hasLastAltitude )
            {
                // The altitude overload is used only when the last fix had altitude, so stale
                // values from older fixes are never attached.
                trackDatabase.addWaypoint(lastLocation.getLatitude(), lastLocation.getLongitude(), lastAltitude, latitude + " " + longitude, DateFormat.getDateTimeInstance().format(new Date()));
            }
            else
            {
                trackDatabase.addWaypoint(lastLocation.getLatitude(), lastLocation.getLongitude(), latitude + " " + longitude, DateFormat.getDateTimeInstance().format(new Date()));
            }
            
            // Show message that lat/long has been copied to clipboard.
            Toast.makeText(this, getString(R.string.copied_to_clipboard), Toast.LENGTH_LONG).show();
        }
        else
        {
        	// Show message that GPS position has not yet been received.
            Toast.makeText(this, getString(R.string.copy_to_clipboard_no_pos), Toast.LENGTH_LONG).show();
        }
    }
    
    public void onClickedDisplayMap(View v)
    {
    	startActivity(new Intent(this, DisplayMapActivity.class));
    }

	/**
	 * Each GNSS heading click shows a help dialog for that column.
	 */
	public void onClickedGnssStatusAzimuthDegrees(View v) 
	{
		showAlert(getString(R.string.gnss_status_azimuth_degrees), getString(R.string.gnss_status_help_azimuth_degrees));
	}

	public void onClickedGnssStatusCN0DbHz(View v) 
	{
		showAlert(getString(R.string.gnss_status_c_n0_db_hz), getString(R.string.gnss_status_help_c_n0_db_hz));
	}

	public void onClickedGnssStatusConstellationType(View v) 
	{
		showAlert(getString(R.string.gnss_status_constellation_type), getString(R.string.gnss_status_help_constellation_type));
	}

	public void onClickedGnssStatusElevationDegrees(View v) 
	{
		showAlert(getString(R.string.gnss_status_elevation_degrees), getString(R.string.gnss_status_help_elevation_degrees));
	}

	public void onClickedGnssStatusHasAlmanacData(View v) 
	{
		showAlert(getString(R.string.gnss_status_has_almanac_data), getString(R.string.gnss_status_help_has_almanac_data));
	}

	public void onClickedGnssStatusHasEphemerisData(View v) 
	{
		showAlert(getString(R.string.gnss_status_has_ephemeris_data), getString(R.string.gnss_status_help_has_ephemeris_data));
	}

	public void onClickedGnssStatusSvid(View v) 
	{
		// The svid help text differs before Android N because the table then shows PRN numbers.
		if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N )
		{
			showAlert(getString(R.string.gnss_status_svid), getString(R.string.gnss_status_help_svid));
		}
		else
		{
			showAlert(getString(R.string.gnss_status_svid), getString(R.string.gnss_status_help_svid_prior_to_android_n));
		}
	}

	public void onClickedGnssStatusUsedInFix(View v) 
	{
		showAlert(getString(R.string.gnss_status_used_in_fix), getString(R.string.gnss_status_help_used_in_fix));
	}

	/**
	 * Only binds views and loads string arrays; location work waits for onResume, after
	 * permissions are checked.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tg3);
		
		// Get controls.
        statusCaptionView = findViewById(R.id.status_caption_view);
        statusView = findViewById(R.id.status_view);
        latitudeView = findViewById(R.id.latitude_view);
        longitudeView = findViewById(R.id.longitude_view);
        altitudeView = findViewById(R.id.altitude_view);
        timeUtcView = findViewById(R.id.time_utc_view);
        timeUtcCaptionView = findViewById(R.id.time_utc_view_caption);
        distanceView = findViewById(R.id.distance_view);
        speedOrPaceCaptionView = findViewById(R.id.speed_or_pace_view_caption);
        speedOrPaceView = findViewById(R.id.speed_or_pace_view);
        bearingView = findViewById(R.id.bearing_view);
        copyButton = findViewById(R.id.button_copy_view);

        // Get cardinal directions.
        cardinalDirections = getResources().getStringArray(R.array.cardinal_directions);
        
    	// GNSS table and headings.
    	gnssStatusTable = findViewById(R.id.gnss_status);
    	gnssConstellationHeading = findViewById(R.id.gnss_status_constellation_type_heading);
    	
    	// Get list of GNSS constellations.
    	constellationNames = getResources().getStringArray(R.array.gnss_constellation_types);

        // Check if the device has GPS.
        if ( !getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS))
        {
        	Toast.makeText(this, getString(R.string.toast_no_gps_on_device), Toast.LENGTH_LONG).show();
        	// Devices without GPS hardware cannot provide fixes, so the activity closes right
        	// after the toast.
        	finish();
        }
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Called once per second by the GPS provider. It also builds the state that copying, saving
	 * and distance depend on, so lastLocation is replaced only at the end, after the step distance
	 * is computed.
	 */
	@Override
	public void onLocationChanged(Location location) 
	{
		// Process location data.
		latitudeView.setText(formatLatitude(location.getLatitude()));
		longitudeView.setText(formatLongitude(location.getLongitude()));
		timeUtcView.setText(formatTime(location.getTime()));
		
    	// Log data to track database?
    	if ( logInterval != 0 )
    	{
    		// Run log countdown.
    		--logCountdown;
    		// With logInterval 5 and the countdown starting at 1, fixes 1, 6, 11 and so on are
    		// logged.
    		if ( logCountdown == 0 )
    		{
    			if ( location.hasAltitude() )
    			{
    				trackDatabase.addTrackPoint(location.getLatitude(), location.getLongitude(), location.getTime(), location.getAltitude());
    			}
    			else
    			{
    				trackDatabase.addTrackPoint(location.getLatitude(), location.getLongitude(), location.getTime());
    			}
    			// Refilled only after a logged point, so every logInterval-th fix is written.
    			logCountdown = logInterval;
    		}
    	}
		
		// Get altitude?
        if ( location.hasAltitude() )
        {
            // Example: 123.4 m with the miles factor gives round(404.86) = 405, shown in the
            // altitude format.
            altitudeView.setText(String.format(altitudeFormat, Math.round(location.getAltitude() * altitudeFactor)));
        }
        else
        {
        	altitudeView.setText("");
        }
        
        if ( lastLocation != null )
        {
        	// Adds the straight-line distance in metres between consecutive fixes; 1500 m
        	// accumulated shows as 1.5 in kilometre units.
        	distance += lastLocation.distanceTo(location);
    		distanceView.setText(String.format(distanceFormat, (distance * distanceFactor) / 1000.0));
        }
		
		// Get speed?
		if ( location.hasSpeed() )
		{
			if ( showSpeed )
			{
				// m/s times 3.6 gives km/h, then the factor converts it: 10 m/s gives 36 km/h, or
				// round(22.37) = 22 in miles.
				speedOrPaceView.setText(String.format(speedFormat, Math.round(3.6f * location.getSpeed() * (float)distanceFactor)));
			}
			else
			{
				if ( location.getSpeed() > 0.0f )
				{
					// Seconds per kilometre (or per mile or nautical mile): 2.5 m/s in kilometres
					// gives 1000 / 2.5 = 400 s, shown as "6:40".
					float paceInSeconds = (1000.0f / location.getSpeed()) / (float)distanceFactor;
					// Below 5999.5 the rounded pace is at most 5999 s ("99:59"); slower paces are
					// blanked. A zero speed is also blanked, which avoids division by zero.
					if ( paceInSeconds < 5999.5f )
			    	{
						speedOrPaceView.setText(String.format(paceFormat, formatDuration(Math.round(paceInSeconds))));
			    	}
			    	else
			    	{
				        speedOrPaceView.setText("");
			    	}
				}
				else
				{
					speedOrPaceView.setText("");
				}
			}
		}
		else
		{
	        speedOrPaceView.setText("");
		}
		
		// Get bearing?
		if ( location.hasBearing() )
		{
			// Adding 22.5 and dividing by 45 gives a sector 0 to 8: a bearing of 100 gives 2, and
			// 350 gives 8.
			int cardinal = (int)((location.getBearing() + 22.5f) / 45.0f);
			// A bearing of 337.5 and above lands in sector 8, which wraps to sector 0 because the
			// array has eight entries.
			if ( cardinal == 8 )
			{
				cardinal = 0;
			}
            bearingView.setText(String.format(bearingFormat, Math.round(location.getBearing()), cardinalDirections[cardinal]));
		}
    	else
    	{
            bearingView.setText("");
    	}    	
		
    	// Save as last location.
    	lastLocation = new Location(location);
        // The flag is cleared on fixes without altitude, so lastAltitude is never used from an
        // older fix.
        if ( location.hasAltitude() )
        {
        	lastAltitude = location.getAltitude();
        	hasLastAltitude = true;
        }
        else
        {
        	hasLastAltitude = false;
        }
        
        // Enable "Copy Lat/Long" button.
        copyButton.setEnabled(true);
	}

	/**
	 * The settings screen is a separate activity; when it closes, onResume runs startGps again,
	 * which reloads the settings.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch ( item.getItemId() )
		{
		case R.id.action_settings:
			startActivity(new Intent(this, SettingsActivity.class));
	
			// Return "consumed".
			return true;
	    }
		
		return true;
	}
	
	@Override
	protected void onPause() 
	{
        // Runs on every pause, which is why startGps reopens the database and requests updates
        // again on resume.
        super.onPause();

        // Save state.
        saveState();
        
        // Close track database.
        if ( trackDatabase != null )
        {
        	// Flushed before closing so buffered track points are written.
        	trackDatabase.flush();
        	trackDatabase.close();
        }

        // Stop updates.
        if ( locationManager != null )
        {
        	// Stops position updates to this listener while the activity is not in the foreground.
        	locationManager.removeUpdates(this);
        	// The satellite status goes too; startGps registers it again on resume.
        	removeGnssStatus();
        }
    }
    
    private void removeGnssStatus()
    {
    	if ( gnssStatusCallback != null )
    	{
    		locationManager.unregisterGnssStatusCallback(gnssStatusCallback);
    	}
    	if ( gpsStatusListener != null )
    	{
    		locationManager.removeGpsStatusListener(gpsStatusListener);
    	}
    }
	
	@Override
	public void onProviderDisabled(String provider)
	{
		// Do nothing.
	}
	
	@Override
	public void onProviderEnabled(String provider)
	{
		// Do nothing.
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Only answers the request made in onResume; any single denial closes the activity.
		if ( requestCode == permIdPermissionCheck )
		{
			for ( int result : grantResults )
			{
				if ( result == PackageManager.PERMISSION_DENIED )
				{
					Toast.makeText(this, getString(R.string.toast_permissions_not_granted), Toast.LENGTH_LONG).show();
					finish();
					return;
				}
			}
			
			// Permissions granted!
			startGps();
		}
	}
	
    @SuppressLint("NewApi")
	@Override
    protected void onResume() 
    {
        super.onResume();

        // Check permissions.
        if ( hasPermissions() )
        {
        	// All permissions granted!
        	startGps();
        }
        else
        {
        	// Before Android M permissions cannot be requested at runtime, so missing ones close
        	// the activity.
        	if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
        	{
        		// Request permission!
        		requestPermissions(requiredPermissions, permIdPermissionCheck);
        	}
        	else
        	{
        		// Permissions not granted.
    			Toast.makeText(this, getString(R.string.toast_permissions_not_granted), Toast.LENGTH_LONG).show();
    			finish();
        	}
        }
    }

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
		// Do nothing!
	}
	
    /**
     * One satellite row of the GNSS table; the fields are copied from GnssStatus or GpsSatellite
     * and only read by the sort and updateGnssTable.
     */
    private class SatelliteInfo implements Comparable 
    {
    	String constellation;
    	boolean constellationUsed;
    	int svid;
    	boolean usedInFix;
    	boolean hasAlmanac;
    	boolean hasEphemeris;
    	float azimuthDegrees;
    	float elevationDegrees;
    	float cn0DbHz;
    	
    	/**
    	 * Orders satellites of used constellations first, then by constellation name, then by
    	 * ascending svid (by subtraction, so 5 before 12). Used entries are therefore grouped at
    	 * the top of the table.
    	 */
    	public int compareSatellites(SatelliteInfo another)
    	{
    		int result;
    		
    		if ( constellationUsed && !another.constellationUsed )
    		{
    			result = -1;
    		}
    		else if ( !constellationUsed && another.constellationUsed )
    		{
    			result = 1;
    		}
    		else
    		{
    			// Both constellations are the same type regarding usage, so continue with alphabetic ordering.
    			if ( !constellation.equals(another.constellation) )
    			{
    				result = constellation.compareTo(another.constellation);
    			}
    			else
    			{
    				// Both satellites are in the same constellation, so sort in ascending svid order.
    				result = svid - another.svid;
    			}
    		}

    		return result;
    	}
    	
		/**
		 * The raw Comparable needs a cast; the lists sorted here hold only SatelliteInfo.
		 */
		@Override
		public int compareTo(Object another) 
		{
			return compareSatellites((SatelliteInfo)another);
		}
    }
    
    /**
     * Cached cell views of one inflated table row, so updates skip findViewById.
     */
    private class RowViews
    {
        TextView  constellationView;
        TextView  svidView;
        TextView  usedInFixView;
        TextView  azimuthView;
        TextView  elevationView;
        TextView  cn0View;
        TextView  almanacView;
        TextView  ephemerisView;
    }
    
    /**
     * Mirrors the table's data rows in order: entry i belongs to table child i + 1, because child
     * 0 is the heading.
     */
    private ArrayList<RowViews> gnssRows = new ArrayList<RowViews>(30);         // Views of the rows in the GNSS status table.
    
    /**
     * Reuses existing rows, adds rows when there are more satellites than rows and removes the
     * surplus; the table and gnssRows are always resized together.
     */
    private synchronized void updateGnssTable(ArrayList<SatelliteInfo> satelliteInfo)
    {
    	int satelliteRows = satelliteInfo.size();
    	int rows = gnssStatusTable.getChildCount();

    	// Delete rows that we don't need?
    	if ( rows - 1 > satelliteRows )
    	{
    		// Example: 11 children (heading plus 10 rows) and 6 satellites give 11 - 6 - 1 = 4;
    		// removeViews(7, 4) leaves the heading plus 6 rows.
    		int extraRows = rows - satelliteRows - 1; // -1 to not delete the heading row

    		// Delete extra rows from UI table.
    		gnssStatusTable.removeViews(satelliteRows + 1, extraRows);
    		
    		// Delete extra rows from list of row views.
    		truncateList(gnssRows, satelliteRows);
    	}
    	
    	// Fill or create rows with satellite info as needed.
		for ( int i = 0; i < satelliteRows; ++i )
		{
    		// A new row is needed once i reaches the cached row count; rows are appended in order,
    		// so the index keeps matching the table.
    		if ( i > gnssRows.size() - 1 )
    		{
    			// Ok, we need to create a new row from the layout.
    			TableRow tr = (TableRow) getLayoutInflater().inflate(R.layout.gnss_status_table_row_layout,null);
    			
    			// Update row views to remember for the next updates.
    			RowViews rv = new RowViews();
    			rv.constellationView = tr.findViewById(R.id.gnss_status_constellation_type);
    			rv.svidView = tr.findViewById(R.id.gnss_status_svid);
    			rv.usedInFixView = tr.findViewById(R.id.gnss_status_used_in_fix);
    			rv.azimuthView = tr.findViewById(R.id.gnss_status_azimuth_degrees);
    			rv.elevationView = tr.findViewById(R.id.gnss_status_elevation_degrees);
    			rv.cn0View = tr.findViewById(R.id.gnss_status_c_n0_db_hz);
    			rv.almanacView = tr.findViewById(R.id.gnss_status_has_almanac_data);
    			rv.ephemerisView = tr.findViewById(R.id.gnss_status_has_ephemeris_data);
    			gnssRows.add(rv);
    				
    			// Add row to table.
    			gnssStatusTable.addView(tr);
    		}
    		
			// Every kept row is rewritten on each update, so rows reused from an earlier, longer
			// list never show stale values.
			SatelliteInfo si = satelliteInfo.get(i);
			gnssRows.get(i).constellationView.setText(si.constellation);
			gnssRows.get(i).svidView.setText(String.format("%d", si.svid));
			gnssRows.get(i).usedInFixView.setText(checkMark(si.usedInFix));
			gnssRows.get(i).azimuthView.setText(String.format("%5.1f\u00B0", si.azimuthDegrees));
			gnssRows.get(i).elevationView.setText(String.format("%5.1f\u00B0", si.elevationDegrees));
			gnssRows.get(i).cn0View.setText(String.format("%.1f", si.cn0DbHz));
			gnssRows.get(i).almanacView.setText(checkMark(si.hasAlmanac));
			gnssRows.get(i).ephemerisView.setText(checkMark(si.hasEphemeris));
		}
    }
    
    /**
     * Removes from the end until the list has newSize entries; a list already that short is left
     * unchanged.
     */
    private void truncateList(ArrayList list, int newSize)
    {
    	while ( list.size() > newSize )
    	{
    		list.remove(newSize);
    	}
    }

}
