// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocation): an Android Location
// with the city found for it and an error code (0 on success).
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private final String city;
	private final AMapException exception;

	public AMapLocation(Location location, String city, int errorCode) {
		super(location);
		this.city = city;
		this.exception = new AMapException(errorCode);
	}

	public String getCity() {
		return city;
	}

	public AMapException getAMapException() {
		return exception;
	}
}
