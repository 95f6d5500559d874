package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Baidu location SDK's client (a location device): while started it hands on
 * the fixes of Android's LocationManager (GPS, when the options open it, and network) to its
 * listeners as BDLocation.
 */
public class LocationClient {

	private final LocationManager manager;
	private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final LocationListener androidListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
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

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
		if (started) {
			stop();
			start();
		}
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		started = true;
		for (String provider : providers()) {
			try {
				manager.requestLocationUpdates(provider, option.scanSpan, 0, androidListener,
						Looper.getMainLooper());
			} catch (RuntimeException e) {
				// the provider is missing or not permitted: the other one may still answer
			}
		}
	}

	public void stop() {
		started = false;
		manager.removeUpdates(androidListener);
	}

	/** Hands on the last known fix at once, if there is one. */
	public void requestLocation() {
		for (String provider : providers()) {
			try {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null) {
					deliver(last);
					return;
				}
			} catch (RuntimeException e) {
				// as in start
			}
		}
	}

	private String[] providers() {
		return option.openGps ? new String[] { LocationManager.GPS_PROVIDER,
				LocationManager.NETWORK_PROVIDER } : new String[] { LocationManager.NETWORK_PROVIDER };
	}

	private void deliver(Location location) {
		BDLocation fix = new BDLocation(location);
		for (BDLocationListener listener : listeners) {
			listener.onReceiveLocation(fix);
		}
	}
}
