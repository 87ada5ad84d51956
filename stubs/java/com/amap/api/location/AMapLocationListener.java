// Stand-in for the AMap location SDK (com.amap.api.location.AMapLocationListener): a LocationListener
// that also receives the AMapLocation with the city.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
