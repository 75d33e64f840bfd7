package com.Nk.cn.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public class LocationHelpers {

	/**
	 * Returns the current longitude as a String, if it is available. If the
	 * longitude is not available, it returns the empty string.
	 *
	 * @param context
	 *            a Context with which to access the Android location service
	 */
	public static String getLongitude(final Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location == null) {
			return "";
		}
		return String.valueOf(location.getLongitude());
	}

	/**
	 * Returns the current latitude as a String, if it is available. If the
	 * latitude is not available, it returns the empty string.
	 *
	 * @param context
	 *            a Context with which to access the Android location service
	 */
	public static String getLatitude(final Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location == null) {
			return "";
		}
		return String.valueOf(location.getLatitude());
	}
}
