// Stand-in for the AMap location SDK (com.amap.api.location.LocationManagerProxy): hands on to
// Android's LocationManager (network provider, and GPS when enabled) and finds the city of each
// location with android.location.Geocoder.
package com.amap.api.location;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

public class LocationManagerProxy {
	/** Error code when no city is found for the location. */
	private static final int NO_CITY = 1;

	private final LocationManager manager;
	private final Geocoder geocoder;
	private final Map<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();
	private boolean gpsEnable = true;

	private LocationManagerProxy(Activity activity) {
		manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		geocoder = new Geocoder(activity, Locale.CHINA);
	}

	public static LocationManagerProxy getInstance(Activity activity) {
		return new LocationManagerProxy(activity);
	}

	public void setGpsEnable(boolean enable) {
		gpsEnable = enable;
	}

	/** provider "lbs" is the network location; minTime below 0 asks as often as locations come. */
	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		LocationListener l = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(toAMapLocation(location));
			}
		};
		removeUpdates(listener);
		listeners.put(listener, l);
		manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, Math.max(0, minTime), minDistance, l);
		if (gpsEnable) {
			manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, Math.max(0, minTime), minDistance, l);
		}
	}

	@SuppressWarnings("deprecation")
	private AMapLocation toAMapLocation(Location location) {
		try {
			List<Address> list = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
			if (list != null && !list.isEmpty() && list.get(0).getLocality() != null) {
				return new AMapLocation(location, list.get(0).getLocality(), 0);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new AMapLocation(location, null, NO_CITY);
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener l = listeners.remove(listener);
		if (l != null) {
			manager.removeUpdates(l);
		}
	}

	/** Stops every request still running. */
	public void destroy() {
		for (LocationListener l : listeners.values()) {
			manager.removeUpdates(l);
		}
		listeners.clear();
	}
}
