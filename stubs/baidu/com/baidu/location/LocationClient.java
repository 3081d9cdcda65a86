package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the location SDK's client (the location SDK is not served; no location service is
 * rebuilt). It hands on to Android's LocationManager: once started it asks the GPS (when the
 * option opens it) and network providers for updates and, on the main thread, delivers a
 * BDLocation built from the current fix to its listeners at once and again every scan span, until
 * stopped. The fix is the last update received, or else the providers' last known location;
 * while there is none, nothing is delivered.
 */
public class LocationClient {

	private final Context context;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

	private LocationClientOption option = new LocationClientOption();

	private LocationManager locationManager;

	private Location lastUpdate;

	private boolean started = false;

	private final LocationListener updateListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			lastUpdate = location;
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	private final Runnable deliverFix = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			Location fix = currentFix();
			if (fix != null) {
				BDLocation location = new BDLocation();
				location.setLatitude(fix.getLatitude());
				location.setLongitude(fix.getLongitude());
				location.setRadius(fix.getAccuracy());
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
			if (started && option.scanSpan > 0) {
				mainHandler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		lastUpdate = null;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : providers()) {
			locationManager.requestLocationUpdates(provider, option.scanSpan, 0, updateListener,
					Looper.getMainLooper());
		}
		mainHandler.post(deliverFix);
	}

	public void stop() {
		if (!started) {
			return;
		}
		started = false;
		mainHandler.removeCallbacks(deliverFix);
		locationManager.removeUpdates(updateListener);
	}

	/**
	 * The providers this client uses that the device has: GPS first when the option opens it,
	 * then network.
	 */
	private List<String> providers() {
		List<String> all = locationManager.getAllProviders();
		List<String> providers = new ArrayList<String>();
		if (option.openGps && all.contains(LocationManager.GPS_PROVIDER)) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		if (all.contains(LocationManager.NETWORK_PROVIDER)) {
			providers.add(LocationManager.NETWORK_PROVIDER);
		}
		return providers;
	}

	private Location currentFix() {
		if (lastUpdate != null) {
			return lastUpdate;
		}
		for (String provider : providers()) {
			Location known = locationManager.getLastKnownLocation(provider);
			if (known != null) {
				return known;
			}
		}
		return null;
	}
}
