// Stand-in for the AMap location SDK (com.amap.api.location): the error carried by an AMapLocation,
// code 0 when the location and its city were found.
package com.amap.api.location;

public class AMapException {
	private final int errorCode;

	public AMapException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
