/*
 * Stand-in for the AMap location SDK's LocationManagerProxy: hands on the fixes of Android's own
 * LocationManager. The AMap provider "lbs" stands for the GPS and network providers together; any
 * other name is passed to Android as it is. Each fix reaches both onLocationChanged methods of the
 * listener, as an AMapLocation and, being one, as a Location.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationManagerProxy {
	private static final String LBS_PROVIDER = "lbs";

	private final LocationManager mManager;
	private final Map<AMapLocationListener, LocationListener> mListeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		removeUpdates(listener);
		LocationListener forward = new LocationListener() {
			@Override
			public void onLocationChanged(Location fix) {
				AMapLocation location = new AMapLocation(fix);
				listener.onLocationChanged(location);
				listener.onLocationChanged((Location) location);
			}

			@Override
			public void onProviderDisabled(String name) {
				listener.onProviderDisabled(name);
			}

			@Override
			public void onProviderEnabled(String name) {
				listener.onProviderEnabled(name);
			}

			@Override
			public void onStatusChanged(String name, int status, Bundle extras) {
				listener.onStatusChanged(name, status, extras);
			}
		};
		mListeners.put(listener, forward);
		List<String> providers = mManager.getAllProviders();
		if (LBS_PROVIDER.equals(provider)) {
			for (String name : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
				if (providers.contains(name)) {
					mManager.requestLocationUpdates(name, minTime, minDistance, forward);
				}
			}
		} else {
			mManager.requestLocationUpdates(provider, minTime, minDistance, forward);
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener forward = mListeners.remove(listener);
		if (forward != null) {
			mManager.removeUpdates(forward);
		}
	}

	public void destory() {
		for (LocationListener forward : mListeners.values()) {
			mManager.removeUpdates(forward);
		}
		mListeners.clear();
	}
}
