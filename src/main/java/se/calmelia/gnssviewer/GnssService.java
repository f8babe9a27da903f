/*
 * Runs a foreground Android service that asks the GPS provider for a fix every second and passes
 * fixes, satellite counts and numbered status codes to an attached fixListener. onCreate posts the
 * foreground notification and registers a receiver for provider changes. Each onStartCommand then
 * calls startLocationUpdates, which checks the location service, permission and provider before
 * registering a satellite status receiver and location updates. The status receiver is a
 * GnssStatusCallback from SDK 24 and a GpsStatusListener below it, chosen at construction.
 * onDestroy unregisters the status receiver, the location updates and the provider receiver, and a
 * status reported before a listener is attached is held in pendingStatus.
 */
package se.calmelia.gnssviewer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import androidx.core.app.NotificationCompatBuilder;
import androidx.core.app.NotificationCompatBuilder.Api26Impl;
import androidx.core.app.NotificationCompatBuilder.Api29Impl;
import androidx.core.app.NotificationCompatChecks;
import androidx.core.location.LocationManagerCompat;
import compat.ProvidersChangedReceiver;
import se.tg3.gpsviewer.R;

//------------------------------------------------------------------------------------------------------------

public class GnssService extends Service implements LocationListener {

	public final static int[] slotOrder = new int[] { 7, 3, 6, 2, 5, 0, 1, 4 };

	/**
	 * Receives fixes, satellite counts and status codes. While it is null, fixes and counts are
	 * dropped and only the first status is kept in pendingStatus.
	 */
	public FixListener fixListener = null;

	/**
	 * Set on every startLocationUpdates call, even when a later check fails; onDestroy removes
	 * registrations only while it is non-null.
	 */
	public LocationManager locationManager;

	public final GnssBinder binder = new GnssBinder(this);

	/**
	 * Created and registered once in onCreate for provider-change broadcasts, then unregistered
	 * and cleared in onDestroy.
	 */
	public ProvidersChangedReceiver providersReceiver = null;

	/**
	 * -1 means no status is held; any other value is the first status reported while no listener
	 * was attached.
	 */
	public int pendingStatus = -1;

	//----------------------------------------------------------------------------------------------------------

	public final GnssStatusCallback gnssStatusCallback;

	//----------------------------------------------------------------------------------------------------------

	public final GpsStatusListener gpsStatusListener;

	//----------------------------------------------------------------------------------------------------------

	public static void notifyStatus(final GnssService service, final int numSatellites) {
		// Unlike reportStatus, a satellite count that arrives with no listener attached is
		// dropped, not held.
		if (service.fixListener != null)
			service.fixListener.onGnssStatus(numSatellites);
	}

	//----------------------------------------------------------------------------------------------------------

	// Forwards the status to the listener, or keeps the first one until a listener is attached.
	public final void reportStatus(final int status) {
		// Later statuses reported before attachment are discarded: reporting 2 and then 3 leaves
		// pendingStatus at 2.
		if (fixListener != null)
			fixListener.onServiceStatus(status);
		else if (pendingStatus == -1)
			pendingStatus = status;
	}

	//----------------------------------------------------------------------------------------------------------

	public final void startLocationUpdates() {
		// The checks run in order, and the first one that fails reports its code and returns: 0
		// for no location service, 1 for fine-location permission not granted, 2 for GPS provider
		// disabled.
		locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		if (locationManager == null) {
			reportStatus(0);
			return;
		}
		boolean haveSufficientPermissions;
		// Before Android M, permissions are granted at install time, so no runtime check is made.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			haveSufficientPermissions = (androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
		else
			haveSufficientPermissions = true;
		if (!haveSufficientPermissions) {
			reportStatus(1);
			return;
		}
		if (locationManager != null && !locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			reportStatus(2);
			return;
		}
		// From SDK 24 the GnssStatus callback is posted on the main looper, so satellite status
		// arrives on the main thread; older versions use the GpsStatus listener. Both branches
		// request GPS fixes every 1000 ms with a minimum distance of 0 m.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			try {
				LocationManagerCompat.registerGnssStatusCallback(locationManager, gnssStatusCallback, new Handler(Looper.getMainLooper()));
				locationManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 1000, 0, this);
			} catch (SecurityException e) {
				reportStatus(3);
			} catch (IllegalArgumentException e) {
				reportStatus(4);
			}
		} else {
			try {
				locationManager.addGpsStatusListener(gpsStatusListener);
				locationManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER, 1000, 0, this);
			} catch (SecurityException e) {
				reportStatus(3);
			} catch (IllegalArgumentException e) {
				reportStatus(4);
			}
		}
	}

	//----------------------------------------------------------------------------------------------------------

	public GnssService() {
		super();
		// Exactly one of the two status receivers is created, split at SDK 24. The same threshold
		// picks which one startLocationUpdates registers and which one onDestroy removes.
		gnssStatusCallback = (Build.VERSION.SDK_INT < 24 ? null : new GnssStatusCallback(this));
		gpsStatusListener = (Build.VERSION.SDK_INT < 24 ? new GpsStatusListener(this) : null);
	}

	@Override
	public final IBinder onBind(final Intent intent) {
		// Every bind returns the same binder, which was created with this service.
		return binder;
	}

	@Override
	public final void onCreate() {
		super.onCreate();

		// Below SDK 26 a bare Notification is posted. From 26 a channel is created and the
		// notification is assembled on a Notification.Builder for the channel id.
		final int sdk = Build.VERSION.SDK_INT;
		final Notification notification;
		if (sdk >= 26) {
			Api26Impl.ensureChannelSupport();
			final NotificationChannel channel = Api26Impl.newChannel(getString(R.string.gnss_service_notification_title));
			final NotificationManager notificationMgr = androidx.core.content.ContextCompat.getSystemService(this, NotificationManager.class);
			notificationMgr.createNotificationChannel(channel);
			final ArrayList actions = new ArrayList<>();
			final ArrayList persons = new ArrayList<>();
			final ArrayList invisibleActions = new ArrayList<>();
			final Notification template = new Notification();
			template.when = System.currentTimeMillis();
			template.audioStreamType = Notification.STREAM_DEFAULT;
			final ArrayList people = new ArrayList<>();
			List peopleToAdd = people;
			// Tapping the notification opens MainActivity, and FLAG_IMMUTABLE stops other apps
			// from filling in the intent.
			final PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);
			// FLAG_ONGOING_EVENT marks the notification ongoing; the builder reads it back through
			// setOngoing.
			template.flags |= Notification.FLAG_ONGOING_EVENT;
			// Title and text are limited to 5120 characters.
			final String titleString = getString(R.string.gnss_service_notification_title);
			CharSequence title = titleString;
			// A 6000-character title would keep only its first 5120 characters.
			if (title != null && titleString.length() > 5120)
				title = titleString.subSequence(0, 5120);
			final String textString = getString(R.string.gnss_service_notification_text);
			CharSequence text = textString;
			if (text != null && textString.length() > 5120)
				text = textString.subSequence(0, 5120);
			template.icon = R.drawable.ic_gnss;
			final Bundle extras = new Bundle();
			final Notification.Builder builder;
			if (sdk >= 26) {
				NotificationCompatChecks.checkVersion();
				builder = Api26Impl.createBuilder(this, "GnssServiceNotificationChannelId");
			} else {
				builder = new Notification.Builder(this);
			}
			// Most values come from the blank template, so only the time, icon, ongoing flag,
			// title, text and content intent carry set values; the rest are defaults or null.
			builder.setWhen(template.when).setSmallIcon(template.icon, template.iconLevel)
				.setContent(template.contentView).setTicker(template.tickerText, null)
				.setVibrate(template.vibrate)
				.setLights(template.ledARGB, template.ledOnMS, template.ledOffMS)
				.setOngoing((template.flags & Notification.FLAG_ONGOING_EVENT) != 0).setOnlyAlertOnce((template.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
				.setAutoCancel((template.flags & Notification.FLAG_AUTO_CANCEL) != 0).setDefaults(template.defaults)
				.setContentTitle(title).setContentText(text).setContentInfo(null).setContentIntent(contentIntent)
				.setDeleteIntent(template.deleteIntent)
				.setFullScreenIntent(null, (template.flags & Notification.FLAG_HIGH_PRIORITY) != 0).setLargeIcon((Bitmap) null)
				.setNumber(0).setProgress(0, 0, false);
			builder.setSubText(null).setUsesChronometer(false).setPriority(Notification.PRIORITY_MAX);
			final Iterator actionIterator = actions.iterator();
			if (actionIterator.hasNext()) {
				NotificationCompatChecks.checkNotNull(actionIterator.next());
				throw null;
			}
			builder.setShowWhen(true);
			builder.setLocalOnly(false).setGroup(null).setGroupSummary(false).setSortKey(null);
			// CATEGORY_SERVICE marks it as a service notification, and VISIBILITY_PRIVATE hides
			// its content on a secure lock screen.
			builder.setCategory(Notification.CATEGORY_SERVICE).setColor(Notification.COLOR_DEFAULT).setVisibility(Notification.VISIBILITY_PRIVATE).setPublicVersion(null)
				.setSound(template.sound, template.audioAttributes);
			if (sdk < 28)
				peopleToAdd = NotificationCompatBuilder.combineLists(NotificationCompatBuilder.getPeople(persons), people);
			if (peopleToAdd != null && !peopleToAdd.isEmpty()) {
				for (final String person : (List<String>) peopleToAdd)
					builder.addPerson(person);
			}
			Bundle carExtras;
			if (invisibleActions.size() > 0) {
				carExtras = new Bundle();
				Bundle carBundle = carExtras.getBundle("android.car.EXTENSIONS");
				if (carBundle == null)
					carBundle = new Bundle();
				final Bundle carBundleCopy = new Bundle(carBundle);
				final Bundle invisibleBundle = new Bundle();
				if (invisibleActions.size() > 0) {
					NotificationCompatChecks.checkNotNull(invisibleActions.get(0));
					throw null;
				}
				carBundle.putBundle("invisible_actions", invisibleBundle);
				carBundleCopy.putBundle("invisible_actions", invisibleBundle);
				carExtras.putBundle("android.car.EXTENSIONS", carBundle);
				extras.putBundle("android.car.EXTENSIONS", carBundleCopy);
			} else {
				carExtras = null;
			}
			final int buildSdk = Build.VERSION.SDK_INT;
			if (buildSdk >= 24)
				NotificationBuilderHelper.finishBuilder(builder.setExtras(carExtras));
			if (buildSdk >= 26) {
				Api26Impl.setGroupAlertBehavior(Api26Impl.setTimeoutAfter(Api26Impl.setShortcutId(Api26Impl.setSettingsText(Api26Impl.setBadgeIconType(builder)))));
				// The channel id literal is not empty, so this always runs. It clears sound,
				// defaults, lights and vibration, and the builder sets no alert of its own.
				if (!TextUtils.isEmpty("GnssServiceNotificationChannelId"))
					builder.setSound(null).setDefaults(0).setLights(0, 0, 0).setVibrate(null);
			}
			if (buildSdk >= 28) {
				final Iterator personIterator = persons.iterator();
				if (personIterator.hasNext()) {
					NotificationCompatChecks.checkNotNull(personIterator.next());
					throw null;
				}
			}
			if (buildSdk >= 29) {
				// From SDK 29 the system may add contextual actions to the notification.
				Api29Impl.setAllowSystemGeneratedContextualActions(builder, true);
				Api29Impl.setBubbleMetadata(builder);
			}
			if (buildSdk >= 26) {
				notification = builder.build();
			} else if (buildSdk >= 24) {
				notification = builder.build();
			} else {
				builder.setExtras(extras);
				notification = builder.build();
			}
		} else {
			notification = new Notification();
		}
		// Moves the service to the foreground with notification id 1. Because onCreate runs before
		// onStartCommand, this happens before any location request is made.
		startForeground(1, notification);

		// The null check registers the receiver at most once per instance, matching the single
		// unregister in onDestroy.
		if (providersReceiver == null) {
			providersReceiver = new ProvidersChangedReceiver(2, this);
			registerReceiver(providersReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
		}
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();

		// The SDK 24 split here mirrors the one used to register. Clearing the field afterwards
		// makes a later pass skip this block.
		if (locationManager != null) {
			if (Build.VERSION.SDK_INT >= 24)
				locationManager.unregisterGnssStatusCallback(gnssStatusCallback);
			else
				locationManager.removeGpsStatusListener(gpsStatusListener);
			locationManager.removeUpdates(this);
			locationManager = null;
		}

		if (providersReceiver != null) {
			unregisterReceiver(providersReceiver);
			providersReceiver = null;
		}
	}

	//----------------------------------------------------------------------------------------------------------

	@Override
	public final void onLocationChanged(final Location location) {
		// Fixes that arrive with no listener attached are dropped, not queued.
		if (fixListener != null) {
			// A fix stamped 1023 weeks and 1 day before the current clock moves 1024 weeks
			// forward, ending 6 days after it. A fix 1023 weeks old or newer keeps its time.
			final long time = location.getTime();
			// Fix times lagging more than 1023 weeks behind are moved forward by 1024 weeks.
			location.setTime(System.currentTimeMillis() - time > 86400000l * (7 * 1024 - 7) ? time + 86400000l * (7 * 1024) : time);
			fixListener.onFix(location, 0.0, false);
		}
	}

	//----------------------------------------------------------------------------------------------------------

	@Override
	public final void onProviderDisabled(String provider) {
	}

	/**
	 * Provider enable and disable callbacks are ignored here; provider changes arrive through the
	 * PROVIDERS_CHANGED_ACTION receiver registered in onCreate.
	 */
	@Override
	public final void onProviderEnabled(String provider) {
	}

	@Override
	public final void onStatusChanged(String provider, final int status, final Bundle extras) {
	}

	//----------------------------------------------------------------------------------------------------------

	@Override public final int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		// Runs on every start command, so repeated starts repeat the checks and registrations, and
		// a failing check is reported again each time.
		startLocationUpdates();

		// START_STICKY: the system recreates the service after killing it.
		return START_STICKY;
	}
}
